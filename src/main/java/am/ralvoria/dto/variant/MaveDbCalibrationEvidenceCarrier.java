package am.ralvoria.dto.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Presentation of a MaveDB experiment's ACMG evidence mapping for a
 * single variant.
 *
 * <p>See {@link MaveDbEvidenceTierCarrier} and {@link MaveDbScoreBinCarrier}
 * for the sibling carriers.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MaveDbCalibrationEvidenceCarrier {

    /** ACMG criterion identifier. */
    @Nullable
    private String criterion;

    /** ACMG evidence strength. */
    @Nullable
    private String strength;

    /** Evidence outcome. */
    @Nullable
    private String outcome;

    /** Containing classification of the decision node. */
    @Nullable
    private String containingClass;

    /** Top-level ACMG classification. */
    @Nullable
    private String topClassification;

    /**
     * Display title of the calibration behind this evidence; omitted from JSON when null, like
     * every other nullable field here.
     */
    @Nullable
    private String calibrationTitle;

    /** Link to the calibration backing this evidence. */
    @Nullable
    private String calibrationUrl;

    /**
     * Primitive flag, so it defaults to false and, unlike the nullable fields, is always
     * serialized even under NON_NULL inclusion.
     */
    private boolean researchUseOnly;

    /** Numerical evidence score, if one was assigned. */
    @Nullable
    private Double evidenceScore;
}
