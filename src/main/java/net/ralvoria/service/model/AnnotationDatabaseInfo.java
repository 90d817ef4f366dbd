/*
 * Describes one annotation database by identifier, type, Parquet path, optional column
 * descriptions and title; Lombok generates accessors, equals, hashCode and a no-argument
 * constructor, while the jakarta annotations mark which fields validation requires.
 */
package net.ralvoria.service.model;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import net.ralvoria.model.hub.AnnotationColumnDescription;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.model.hub.AnnotationDatabaseType;

@Data
@NoArgsConstructor
public class AnnotationDatabaseInfo {

  @NotNull
  private AnnotationDatabaseIdentifier identifier;

  @NotNull
  private AnnotationDatabaseType type;

  @Nullable
  private List<AnnotationColumnDescription> columns;

  @NotNull
  private String parquetPath;

  @Nullable
  private boolean hivePartitioned;

  @Nullable
  private String title;
}
