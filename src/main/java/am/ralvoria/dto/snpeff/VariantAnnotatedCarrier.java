/*
 * Holds the result of annotating one variant position: a status, an optional error text, the
 * effect list and results from each annotation source, serialized to JSON and checked by Bean
 * Validation constraints. Lombok generates accessors, equals, hashCode and toString for every
 * field.
 */
package am.ralvoria.dto.snpeff;

import am.ralvoria.annotation.model.AlleleFrequencyAnnotation;
import am.ralvoria.annotation.model.CancerAnnotationData;
import am.ralvoria.annotation.model.MitochondriaAnnotationData;
import am.ralvoria.dto.VariantPositionCarrier;
import am.ralvoria.dto.variant.BranchpointAnnotationsCarrier;
import am.ralvoria.dto.variant.ClinvarDataCarrier;
import am.ralvoria.dto.variant.HgmdDataCarrier;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * With NON_EMPTY, Jackson leaves out null fields and empty strings, lists and maps, so annotation
 * sources that were never set do not appear in the output.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class VariantAnnotatedCarrier {
    @NotNull
    private String status;
    @Nullable
    private String errorMessage;
    @NotNull
    private VariantPositionCarrier variantPositionCarrier;
    /**
     * Keeps this fixed default unless a caller or the deserializer overwrites it; NotBlank rejects
     * a blank value only when a validator runs.
     */
    @NotBlank
    private String version = "2018-10-01";
    @Nullable
    private List<VariantEffectCarrier> effects;
    @Nullable
    private Map<String, Object> customAnnotations;
    @Nullable
    private Map<String, Object> standardAnnotations;
    @Nullable
    private HgmdDataCarrier hgmd;
    @Nullable
    private ClinvarDataCarrier clinvar;
    @Nullable
    private MitochondriaAnnotationData mito;
    @Nullable
    private CancerAnnotationData cancerAnnotationData;
    @Nullable
    private BranchpointAnnotationsCarrier branchpoint;
    @Nullable
    private AlleleFrequencyAnnotation zgmAlleleFrequency;
    @Nullable
    private AlleleFrequencyAnnotation zgmFbAlleleFrequency;
}
