package net.ralvoria.model.hub;

import java.util.List;

import lombok.Data;

/**
 * A database as the hub describes it: its type and columns.
 */
@Data
public class AnnotationDatabaseEntityCarrier {

  private AnnotationDatabaseType type;

  /**
   * Top-level columns only; struct columns hold theirs in children.
   */
  private List<AnnotationColumnDescription> columns;
}
