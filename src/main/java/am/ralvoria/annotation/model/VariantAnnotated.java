/*
 * Holds one variant's chromosome, position and alleles together with optional result blocks from
 * several annotation sources. Each block is independent and stays null until something sets it.
 * Lombok generates the accessors, equality, toString and the no-argument constructor.
 */
package am.ralvoria.annotation.model;

import am.ralvoria.dto.snpeff.VepData;
import am.ralvoria.dto.variant.BranchpointAnnotationsCarrier;
import am.ralvoria.dto.variant.ClinvarDataCarrier;
import am.ralvoria.dto.variant.HgmdDataCarrier;
import am.ralvoria.dto.vep.VepRestResponse;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Null fields are left out of Jackson output, so a variant carrying only some annotation blocks
 * serializes with just those keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@NoArgsConstructor
public class VariantAnnotated {

    @Nullable() private String chr;
    /**
     * The position is a boxed Integer so that it can be null like the other fields.
     */
    @Nullable private Integer pos;
    @Nullable private String ref;
    @Nullable private String alt;

    @Nullable() private VepRestResponse vepRestResponse;

    @Nullable() private VepData consequences;
    @Nullable() private Map<String, Object> shortAnnotationData; // short annotation
    @Nullable() private VariantAdditionalAnnotations variantAdditionalAnnotations; // additional annotations
    @Nullable() private MitochondriaAnnotationData mitochondriaAnnotationData; // mitochondria data
    @Nullable() private CancerAnnotationData cancerAnnotationData;
    @Nullable() private HgmdDataCarrier hgmdData; // HGMD data
    @Nullable() private ClinvarDataCarrier clinvarData; // ClinVar data
    @Nullable() private VariantAcmgCarrier acmg; // ACMG data
    /**
     * Kept separate from the single acmg value; nothing in this class keeps the two consistent
     * with each other.
     */
    @Nullable() private List<VariantAcmgCarrier> acmgByGene; // ACMG data by gene
    @Nullable() private Map<String, Object>  customAnnotations;
    @Nullable() private BranchpointAnnotationsCarrier branchpoint;

    @Nullable() private String warning;
}
