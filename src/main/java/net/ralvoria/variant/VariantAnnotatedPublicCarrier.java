/*
 * Carries one annotated variant for public output. Lombok's @Data supplies accessors, equals,
 * hashCode and toString, and Jackson writes every field, null or not, because of
 * JsonInclude.ALWAYS. JSON keys come from the @JsonProperty annotations where present, so many
 * wire names differ from the Java field names, while unannotated fields such as chr, pos, ref and
 * alt keep their own names. Two methods turn the consequence list into VCF text: one returns the
 * INFO header from VariantConsequenceCarrier, and the other renders each consequence against this
 * variant's alt allele.
 */
package net.ralvoria.variant;

import am.ralvoria.annotation.model.VariantAcmgCarrier;
import am.ralvoria.classifier.model.PathogenicityLevel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;

@Data
@JsonInclude(JsonInclude.Include.ALWAYS)
public class VariantAnnotatedPublicCarrier {
    @Schema(description = "Chromosome identifiers exclude the 'chr' prefix. " +
            "For example, 1, X, Y. The letter M is used to denote the mitochondria chromosome.")
    @Nullable
    private String chr;

    @Nullable private Integer pos;
    @Nullable private String ref;
    @Nullable private String alt;
    /**
     * Source for toVcfConsequenceString; the list's order is the order of the comma-joined VCF
     * output.
     */
    @JsonProperty("consequences")
    @Nullable private List<VariantConsequenceCarrier> consequences;
    @JsonProperty("gene_symbol")
    @Nullable private String gene;
    @JsonProperty("gene_hgnc_id")
    @Nullable private Integer hgncId;
    @Nullable private String effect;
    @Nullable private String transcript;
    @JsonProperty("dbsnp")
    @Nullable private String dbSNP;

    /**
     * This frequency is a Float while the gnomAD frequencies below are Doubles, so copying a
     * gnomAD value into it needs an explicit narrowing cast.
     */
    @JsonProperty("frequency_reference_population")
    @Nullable
    private Float populationAf;
    @JsonProperty("hom_count_reference_population")
    @Nullable
    private Integer populationHomalt;
    @JsonProperty("allele_count_reference_population")
    @Nullable
    private Integer populationAc;

    /**
     * The underscore in gnomadExome_Af and gnomadExome_Ac carries into the Lombok accessor names,
     * such as getGnomadExome_Af, but not into the JSON keys, which are fixed by the annotations.
     */
    @JsonProperty("gnomad_exomes_af")
    @Nullable private Double gnomadExome_Af;
    @JsonProperty("gnomad_genomes_af")
    @Nullable private Double gnomadGenomeAf;

    @JsonProperty("gnomad_exomes_ac")
    @Nullable private Integer gnomadExome_Ac;
    @JsonProperty("gnomad_genomes_ac")
    @Nullable private Integer gnomadGenomeAc;

    @JsonProperty("gnomad_exomes_homalt")
    @Nullable private Integer gnomadExomeHomalt;
    @JsonProperty("gnomad_genomes_homalt")
    @Nullable private Integer gnomadGenomeHomalt;

    @JsonProperty("gnomad_mito_homoplasmic")
    @Nullable private Integer gnomadMitoHomoplasmic;
    @JsonProperty("gnomad_mito_heteroplasmic")
    @Nullable private Integer gnomadMitoHeteroplasmic;

    /**
     * The three selected computational fields hold one score, its PathogenicityLevel and a source
     * name together, and the splice fields below follow the same pattern.
     */
    @JsonProperty("computational_score_selected")
    @Nullable
    private Double selectedComputationalScore;
    @JsonProperty("computational_prediction_selected")
    @Nullable
    private PathogenicityLevel selectedComputationalPrediction;
    @JsonProperty("computational_source_selected")
    @Nullable
    private String selectedComputationalSource;

    @JsonProperty("splice_score_selected")
    @Nullable private Double selectedSpliceScore;
    @JsonProperty("splice_prediction_selected")
    @Nullable
    private PathogenicityLevel selectedSplicePrediction;
    @JsonProperty("splice_source_selected")
    @Nullable private String selectedSpliceSource;

    @JsonProperty("revel_score")
    @Nullable private Double revelScore;
    @JsonProperty("revel_prediction")
    @Nullable private PathogenicityLevel revelPrediction;

    @JsonProperty("alphamissense_score")
    @Nullable private Double alphamissenseScore;
    @JsonProperty("alphamissense_prediction")
    @Nullable private PathogenicityLevel alphamissensePrediction;

    @JsonProperty("bayesdelnoaf_score")
    @Nullable private Double bayesdelNoAfScore;
    @JsonProperty("bayesdelnoaf_prediction")
    @Nullable
    private PathogenicityLevel bayesdelNoAfPrediction;

    @JsonProperty("phylop100way_score")
    @Nullable private Double phylop100wayScore;
    @JsonProperty("phylop100way_prediction")
    @Nullable
    private PathogenicityLevel phylop100wayPrediction;

    @JsonProperty("spliceai_max_score")
    @Nullable private Double spliceAiMaxScore;
    @JsonProperty("spliceai_max_prediction")
    @Nullable
    private PathogenicityLevel spliceAiMaxPrediction;

    @JsonProperty("dbscsnv_ada_score")
    @Nullable private Double dbscSnvAdaScore;
    @JsonProperty("dbscsnv_ada_prediction")
    @Nullable
    private PathogenicityLevel dbscSnvAdaPrediction;

    @JsonProperty("apogee2_score")
    @Nullable private Double apogee2Score;
    @JsonProperty("apogee2_prediction")
    @Nullable private PathogenicityLevel apogee2Prediction;

    @JsonProperty("mitotip_score")
    @Nullable private Double mitotipScore;
    @JsonProperty("mitotip_prediction")
    @Nullable
    private PathogenicityLevel mitotipPrediction;

    @JsonProperty("acmg_score")
    @Nullable private Integer acmgScore;
    @JsonProperty("acmg_classification")
    @Nullable private PathogenicityLevel acmgClassification;
    @JsonProperty("acmg_criteria")
    @Nullable private String acmgCriteria;

    @JsonProperty("acmg_by_gene")
    @Nullable
    private List<VariantAcmgCarrier> acmgByGene;

    @JsonProperty("clinvar_disease")
    @Nullable private String clinvarDisease;
    /**
     * Java name and JSON key differ here: clinvarVerdict is written as clinvar_classification and
     * clinvarClnrevstat as clinvar_review_status, so renaming a Java field leaves the JSON key
     * unchanged.
     */
    @JsonProperty("clinvar_classification")
    @Nullable private String clinvarVerdict;
    @JsonProperty("clinvar_review_status")
    @Nullable private String clinvarClnrevstat;
    @JsonProperty("clinvar_submissions_summary")
    @Nullable
    private String clinvarSubmissionsSummary;

    @JsonProperty("phenotype_combined")
    @Nullable private String combinedDbDisease;
    @JsonProperty("pathogenicity_classification_combined")
    @Nullable
    private String combinedDbClassification;

    /**
     * Jackson serializes these values by their runtime types, so any object put here must be
     * serializable by the mapper in use.
     */
    @JsonProperty("custom_annotations")
    @Nullable
    private Map<String, Object> customAnnotations;

    @JsonProperty("warning")
    @Nullable
    private String warning;

    /**
     * Delegates to the static header of VariantConsequenceCarrier, so the header and the
     * per-consequence strings come from the same class.
     */
    public String toVcfConsequencesHeader() {
        return VariantConsequenceCarrier.getVcfHeader();
    }

    /**
     * emptyIfNull turns a null consequence list into an empty one, giving an empty string instead
     * of a NullPointerException. Each consequence is rendered with this variant's alt, which may
     * itself be null, and the results are joined by commas: two consequences rendering as A and B
     * give A,B.
     */
    public String toVcfConsequenceString() {
        return CollectionUtils.emptyIfNull(consequences).stream()
                .map(c -> c.toVcfInfo(alt))
                .collect(Collectors.joining(","));
    }

}
