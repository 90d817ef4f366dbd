/*
 * Groups MaveDB assay results for a variant with a conflict flag and dataset version; Jackson
 * omits null fields from JSON.
 */
package am.ralvoria.dto.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MaveDbAnnotationCarrier {
  @Nullable private List<MaveDbAssayResultCarrier> assayResults;
  /**
   * Primitive, so it defaults to false and is never omitted as null.
   */
  private boolean hasConflictingEvidence;
  @Nullable private String datasetVersion;
}
