/*
 * Carries one MaveDB assay result. Lombok generates accessors, a builder and both constructors,
 * and Jackson leaves out any null field when serializing.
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
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MaveDbAssayResultCarrier {

  @Nullable
  private String accession;

  @Nullable
  private String hgvsPro;

  @Nullable
  private String hgvsNt;

  /**
   * A boxed Double lets a missing score stay null, so it is dropped from the JSON instead of
   * appearing as 0.
   */
  @Nullable
  private Double score;

  @Nullable
  private String scoreSetUrn;

  @Nullable
  private String scoreSetTitle;

  @Nullable
  private String experimentTitle;

  @Nullable
  private String geneSymbol;

  @Nullable
  private String clingenAlleleId;

  @Nullable
  private List<MaveDbCalibrationEvidenceCarrier> calibrations;

  @Nullable
  private MaveDbEvidenceTierCarrier tier;

  @Nullable
  private MaveDbScoreDistributionCarrier scoreDistribution;

}
