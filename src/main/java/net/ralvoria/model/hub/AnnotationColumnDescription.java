package net.ralvoria.model.hub;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * One column of an annotation database. A scalar column has a type, an array column only an
 * element type, and a struct column neither but children.
 */
@Data
@Accessors(chain = true)
public class AnnotationColumnDescription {

  private String name;

  private AnnotationColumnType type;

  private AnnotationColumnType elementType;

  private List<AnnotationColumnDescription> children;

  private String description;

  private String category;

  /**
   * A Boolean rather than boolean, so an unset value stays null instead of false.
   */
  private Boolean omittedByDefault;

  private String version;

  /**
   * Applies to every kind of column.
   */
  private ColumnMergeType mergeType;
}
