/*
 * Plain data holder that groups one optional annotated score per computational predictor for JSON
 * exchange. Lombok generates the accessors, equals, hashCode and toString, and Jackson maps each
 * field to a JSON key.
 */
package am.ralvoria.classifier.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import lombok.Data;

@Data
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class ComputationalScorersDto {
    @Nullable
    private ComputationalScoreAnnotated alphamissense;
    @Nullable
    private ComputationalScoreAnnotated cardiacboost_arm;
    @Nullable
    private ComputationalScoreAnnotated cardiacboost_cm;
    /**
     * The explicit key fixes the JSON name regardless of how the capitalised field name would be
     * derived from its getter.
     */
    @JsonProperty("bayesDel_addAF")
    @Nullable
    private ComputationalScoreAnnotated BayesDel_addAF;
    /**
     * This key keeps a capital B, unlike the lowercase "bayesDel_addAF" above, so clients must
     * match each case exactly.
     */
    @JsonProperty("BayesDel_noAF")
    @Nullable
    private ComputationalScoreAnnotated BayesDel_noAF;
    @JsonProperty("cadd")
    @Nullable
    private ComputationalScoreAnnotated Cadd;
    @JsonProperty("dann")
    @Nullable
    private ComputationalScoreAnnotated Dann;
    @JsonProperty("deogen2")
    @Nullable
    private ComputationalScoreAnnotated DEOGEN2;
    @JsonProperty("eigen")
    @Nullable
    private ComputationalScoreAnnotated Eigen;
    @JsonProperty("eigenPC")
    @Nullable
    private ComputationalScoreAnnotated EigenPC;
    @JsonProperty("fathmm")
    @Nullable
    private ComputationalScoreAnnotated FATHMM;
    @JsonProperty("list_S2")
    @Nullable
    private ComputationalScoreAnnotated LIST_S2;
    @JsonProperty("m_CAP")
    @Nullable
    private ComputationalScoreAnnotated M_CAP;
    @JsonProperty("metaRNN")
    @Nullable
    private ComputationalScoreAnnotated MetaRNN;
    @JsonProperty("metaSVM")
    @Nullable
    private ComputationalScoreAnnotated MetaSVM;
    @JsonProperty("mutationAssessor")
    @Nullable
    private ComputationalScoreAnnotated MutationAssessor;
    @JsonProperty("mutationTaster")
    @Nullable
    private ComputationalScoreAnnotated MutationTaster;
    @JsonProperty("primateAI")
    @Nullable
    private ComputationalScoreAnnotated PrimateAI;
    @JsonProperty("provean")
    @Nullable
    private ComputationalScoreAnnotated Provean;
    @JsonProperty("revel")
    @Nullable
    private ComputationalScoreAnnotated REVEL;
    @JsonProperty("sift")
    @Nullable
    private ComputationalScoreAnnotated Sift;
    @JsonProperty("sift4G")
    @Nullable
    private ComputationalScoreAnnotated Sift4G;
    /**
     * These two keys come from their getters.
     */
    @Nullable
    private ComputationalScoreAnnotated dbscSNV1_ADA;
    @Nullable
    private ComputationalScoreAnnotated dbscSNV1_RF;
    /**
     * The last three fields have no annotation, so their keys come from their getters as well.
     */
    @Nullable
    private ComputationalScoreAnnotated apogee2;
    @Nullable
    private ComputationalScoreAnnotated mitotip;
    @Nullable
    private ComputationalScoreAnnotated hmtvar;
}
