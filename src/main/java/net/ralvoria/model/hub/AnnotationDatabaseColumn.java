package net.ralvoria.model.hub;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A column as found in the Parquet files of a database: name and type only.
 */
@Data
@Accessors(chain = true)
public class AnnotationDatabaseColumn {

  private String name;

  /**
   * Only a type; there is no element type or children here.
   */
  private AnnotationColumnType type;
}
