package net.ralvoria.service.model;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Represents selection of columns from an annotation database
 */
@Data
@NoArgsConstructor
public class AnnotationColumnSelection {

  /**
   * Database the columns are selected from.
   */
  private AnnotationDatabaseInfo database;

  /**
   * Selected columns from the database.
   */
  @Nullable
  private List<SelectedColumn> selectedColumns;
}
