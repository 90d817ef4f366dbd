package am.ralvoria.dto.variant;

import am.ralvoria.dto.IVariantPositionCarrier;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.StringUtils;

/**
 * Class describing a genomic variant. It contains:
 *
 * - variant position (chr, pos, ref, alt)
 * - effect on transcript
 * - computational annotations
 * - frequency annotations
 * - phenotype annotations
 * - computational splice effects
 */
@Getter
@Setter
@Accessors(chain = true)
@ToString
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class VariantDescriptionDto implements IVariantPositionCarrier {

    /* Basic variant annotation */
    private @Nullable String chr;
    /**
     * Position fields may each be null.
     */
    private @Nullable Integer pos;
    private @Nullable String ref;
    private @Nullable String alt;

    /* user provided description */
    @Schema(description = "Force usage of this transcript in ACMG score assignment.")
    private @Nullable String preferredTranscript;
    @Schema(description = "Force usage of this gene in ACMG score assignment (gene symbol).")
    private @Nullable String preferredGeneSymbol;
    /**
     * When both preferredHgncId and preferredGeneSymbol are given, the numeric ID takes
     * precedence.
     */
    @Schema(description = "Force usage of this gene in ACMG score assignment (HGNC numeric ID, preferred over preferredGeneSymbol when both are set).")
    private @Nullable Integer preferredHgncId;

    /* Functional annotation */
    private @Nullable List<TranscriptEffectDto> transcriptEffects;
    /**
     * With NON_EMPTY inclusion, null or empty lists and maps, including the pre-initialized
     * attribute maps, are left out of the JSON output.
     */
    private @Nullable List<ComputationalAnnotationDto> computationalAnnotations;

    /* Frequency information on this variant */
    private @Nullable List<FrequencyAnnotationDto> frequencyAnnotations;

    /* Phenotypic information on this variant */
    private @Nullable List<PhenotypeAnnotationDto> phenotypeAnnotations;

    /* Other attributes of this variant */
    private @Nullable Map<String, Object> otherAttributes = new HashMap<>();

    /* User-provided annotations */
    private @Nullable Map<String, Object> customAnnotations = new HashMap<>();

    /* All available computational splice predictions. */
    private @Nullable List<ComputationalSpliceEffectCarrier> spliceEffects;

    /**
     * Kept out of JSON so the derived isEmpty flag is not serialized as a property next to the
     * real fields.
     */
    @JsonIgnore
    public boolean isEmpty()
    {
        // Emptiness depends only on chr: a blank chr makes this empty even when pos, ref, alt or
        // annotations are set, and a set chr makes it non-empty with everything else null.
        return StringUtils.isBlank(chr);
    }
}
