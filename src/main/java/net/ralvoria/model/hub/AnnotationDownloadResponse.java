/*
 * Returned for an annotation database download: its description, a string-to-string files map, a
 * format string, and raw description and license texts of up to 100000 characters each.
 */
package net.ralvoria.model.hub;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class AnnotationDownloadResponse {
  @NotNull
  private AnnotationDatabaseDescription description;

  private Map<String, String> files;

  @NotNull
  private String format;

  /**
   * Raw description text.
   */
  @Nullable
  @Size(max = 100000)
  private String descriptionText = "";

  /**
   * Raw license text.
   */
  @Nullable
  @Size(max = 100000)
  private String licenseText;
}
