/*
 * Holds one flat record of nullable Integer, Float and String values, plus one Boolean, and
 * converts it to and from a Map<String, Object> with Jackson. Jackson reads and writes the fields
 * directly, so each map key is the exact field name, including its case and any repeated
 * underscores. The Lombok getters and setters serve Java callers only. fromMap and toMap share one
 * static ObjectMapper, while fromMapIgnoreUnknown hands the map to BasicMapper.INSTANCE instead.
 * toMap leaves out null fields and empty strings, so after a round trip through toMap and fromMap
 * those fields come back as null.
 */
package am.ralvoria.annotation.model;

import am.ralvoria.mapper.BasicMapper;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

/**
 * Jackson is told to bind every field and to ignore the Lombok accessors. If getter detection were
 * on, Jackson would build keys from names such as getAC_gnomad, and those keys can differ in case
 * from the field names. NON_EMPTY drops nulls and empty strings on output but keeps zero numbers
 * and a false Boolean.
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.ANY,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ShortAnnotationData {

  /**
   * One mapper is built once and reused by every conversion here, because an ObjectMapper is
   * costly to build and can be shared across threads once it is configured. It keeps the default
   * configuration, so nothing beyond the class annotations changes how keys and values bind.
   */
  private static final ObjectMapper mapper = new ObjectMapper();

  /**
   * Keys must equal field names exactly, so "ac_gnomad" does not bind to AC_gnomad. Values are
   * coerced to each field's declared type. For example, an Integer 3 under AF_gnomad becomes 3.0f,
   * and a Double 0.1 becomes the nearest float.
   */
  public static ShortAnnotationData fromMap(Map<String, Object> map) {
    return mapper.convertValue(map, ShortAnnotationData.class);
  }

  /**
   * Builds the record through BasicMapper.INSTANCE rather than the shared mapper, so its binding
   * rules are those of that mapper.
   */
  public static ShortAnnotationData fromMapIgnoreUnknown(Map<String, Object> map) {
    return BasicMapper.INSTANCE.toShortAnnotationData(map);
  }

  /**
   * The anonymous TypeReference subclass keeps the generic Map type at runtime for Jackson. For
   * example, AC_gnomad = 5 with every other field null gives a one-entry map {"AC_gnomad": 5}, and
   * an instance with every field null gives an empty map.
   */
  public Map<String, Object> toMap() {
    return mapper.convertValue(this, new TypeReference<Map<String, Object>>() {});
  }

  /**
   * Each field name is also its map key, so renaming a field changes the key that fromMap reads
   * and toMap writes. A value outside the int range makes conversion into an Integer field such as
   * this one fail.
   */
  @Nullable
  private Integer AC_asia_wgs;
  @Nullable
  private Integer AC_gnomad;
  @Nullable
  private Integer AC_gnomad_exome;
  @Nullable
  private Integer AC_gnomad4;
  @Nullable
  private Integer AC_gnomad4_exome;
  @Nullable
  private Integer AC_grpmax_gnomad4;
  @Nullable
  private Integer AC_grpmax_gnomad4_exome;
  @Nullable
  private Integer AC_popmax_gnomad;
  @Nullable
  private Integer AC_popmax_gnomad_exome;
  @Nullable
  private Integer AC_XY_gnomad;
  @Nullable
  private Integer AC_XY_gnomad_exome;
  @Nullable
  private Integer AC_XY_gnomad4;
  @Nullable
  private Integer AC_XY_gnomad4_exome;
  @Nullable
  private Integer AC_zgm;
  /**
   * Float fields keep only single precision, so a double read by fromMap can come back from toMap
   * slightly different in its last digits.
   */
  @Nullable
  private Float ada_score_dbsc;
  @Nullable
  private Float AF_aachange;
  @Nullable
  private Float AF_afr_gnomad;
  @Nullable
  private Float AF_afr_gnomad_exome;
  @Nullable
  private Float AF_afr_gnomad4;
  @Nullable
  private Float AF_afr_gnomad4_exome;
  @Nullable
  private Float AF_alfa;
  @Nullable
  private Float AF_ambry_new;
  @Nullable
  private Float AF_ambry_old;
  @Nullable
  private Float AF_ami_gnomad;
  @Nullable
  private Float AF_amr_gnomad;
  @Nullable
  private Float AF_amr_gnomad_exome;
  @Nullable
  private Float AF_amr_gnomad4;
  @Nullable
  private Float AF_amr_gnomad4_exome;
  @Nullable
  private Float AF_asia_wgs;
  @Nullable
  private Float AF_asj_gnomad;
  @Nullable
  private Float AF_asj_gnomad_exome;
  @Nullable
  private Float AF_asj_gnomad4;
  @Nullable
  private Float AF_asj_gnomad4_exome;
  @Nullable
  private Float AF_denmark;
  @Nullable
  private Float AF_eas_gnomad;
  @Nullable
  private Float AF_eas_gnomad_exome;
  @Nullable
  private Float AF_eas_gnomad4;
  @Nullable
  private Float AF_eas_gnomad4_exome;
  @Nullable
  private Float af_epicase_epilepsy;
  @Nullable
  private Float af_epictrl_epilepsy;
  @Nullable
  private Float AF_evs;
  @Nullable
  private Float AF_filtered_topmed;
  @Nullable
  private Float AF_fin_gnomad;
  @Nullable
  private Float AF_fin_gnomad_exome;
  @Nullable
  private Float AF_fin_gnomad4;
  @Nullable
  private Float AF_fin_gnomad4_exome;
  @Nullable
  private Float AF_gnomad;
  @Nullable
  private Float AF_gnomad_exome;
  @Nullable
  private Float AF_gnomad4;
  @Nullable
  private Float AF_gnomad4_exome;
  @Nullable
  private Float AF_grpmax_gnomad4;
  @Nullable
  private Float AF_grpmax_gnomad4_exome;
  @Nullable
  private Float AF_longevity;
  @Nullable
  private Float AF_mid_gnomad;
  @Nullable
  private Float AF_mid_gnomad4;
  @Nullable
  private Float AF_mid_gnomad4_exome;
  @Nullable
  private Float AF_mnp_freebayes;
  @Nullable
  private Float AF_nfe_gnomad;
  @Nullable
  private Float AF_nfe_gnomad_exome;
  @Nullable
  private Float AF_nfe_gnomad4;
  @Nullable
  private Float AF_nfe_gnomad4_exome;
  @Nullable
  private Float AF_oth_gnomad;
  @Nullable
  private Float AF_oth_gnomad_exome;
  @Nullable
  private Float AF_popmax_gnomad;
  @Nullable
  private Float AF_popmax_gnomad_exome;
  @Nullable
  private Float AF_quatar;
  @Nullable
  private Float AF_remaining_gnomad4;
  @Nullable
  private Float AF_remaining_gnomad4_exome;
  @Nullable
  private Float AF_sas_gnomad;
  @Nullable
  private Float AF_sas_gnomad_exome;
  @Nullable
  private Float AF_sas_gnomad4;
  @Nullable
  private Float AF_sas_gnomad4_exome;
  @Nullable
  private Float AF_uk10k;
  @Nullable
  private Float AF_XY_gnomad;
  @Nullable
  private Float AF_XY_gnomad_exome;
  @Nullable
  private Float AF_XY_gnomad4;
  @Nullable
  private Float AF_XY_gnomad4_exome;
  @Nullable
  private Float AF_zgm;
  /**
   * String fields set to "" count as empty under NON_EMPTY, so toMap drops them just as it drops
   * null.
   */
  @Nullable
  private String AlphaMissense_pred_dbnsfp;
  @Nullable
  private Float AlphaMissense_score_dbnsfp;
  @Nullable
  private Integer AN_asia_wgs;
  @Nullable
  private Integer AN_gnomad;
  @Nullable
  private Integer AN_gnomad_exome;
  @Nullable
  private Integer AN_gnomad4;
  @Nullable
  private Integer AN_gnomad4_exome;
  @Nullable
  private Integer AN_grpmax_gnomad4;
  @Nullable
  private Integer AN_grpmax_gnomad4_exome;
  @Nullable
  private Integer AN_popmax_gnomad;
  @Nullable
  private Integer AN_popmax_gnomad_exome;
  @Nullable
  private Integer AN_XY_gnomad;
  @Nullable
  private Integer AN_XY_gnomad_exome;
  @Nullable
  private Integer AN_XY_gnomad4;
  @Nullable
  private Integer AN_XY_gnomad4_exome;
  @Nullable
  private Integer AN_zgm;
  @Nullable
  private Float BayesDel_addAF_score_dbnsfp;
  @Nullable
  private Float BayesDel_nsfp33a_noAF;
  @Nullable
  private String clnId_clinvarbis;
  @Nullable
  private Float DEOGEN2_score_dbnsfp;
  @Nullable
  private String disease_cln_clinvarbis;
  @Nullable
  private Integer DP_AG_spliceai;
  @Nullable
  private Integer DP_AL_spliceai;
  @Nullable
  private Integer DP_DG_spliceai;
  @Nullable
  private Integer DP_DL_spliceai;
  @Nullable
  private Float DS_AG_spliceai;
  @Nullable
  private Float DS_AL_spliceai;
  @Nullable
  private Float DS_DG_spliceai;
  @Nullable
  private Float DS_DL_spliceai;
  @Nullable
  private String eff_structural;
  @Nullable
  private Float Eigen_PC_raw_coding_dbnsfp;
  @Nullable
  private Float Eigen_raw_dbnsfp;
  @Nullable
  private String Ensembl_functional_consequence_dbsc;
  @Nullable
  private String ESM1b_pred_dbnsfp;
  @Nullable
  private Float ESM1b_score_dbnsfp;
  @Nullable
  private Float EVE_score_dbnsfp;
  @Nullable
  private Float faf95_popmax_gnomad;
  @Nullable
  private Float fafmax_faf95_max_gnomad4;
  @Nullable
  private Float fafmax_faf95_max_gnomad4_exome;
  @Nullable
  private String FATHMM_pred_dbnsfp;
  @Nullable
  private Float FATHMM_score_dbnsfp;
  @Nullable
  private String filter_gnomad4;
  @Nullable
  private String filter_gnomad4_exome;
  /**
   * The triple underscore belongs to the key, so a map must spell it exactly as written here to
   * bind.
   */
  @Nullable
  private Float GERP___NR_dbnsfp;
  @Nullable
  private Float GERP___RS_dbnsfp;
  @Nullable
  private Float GERP_radar;
  @Nullable
  private Float gMVP_score_dbnsfp;
  @Nullable
  private Integer gnomad_median_depth;
  @Nullable
  private Integer gnomad4_exome_median_depth;
  @Nullable
  private String grpmax_gnomad4;
  @Nullable
  private String grpmax_gnomad4_exome;
  @Nullable
  private Integer hom_alfa;
  @Nullable
  private String ID_cosmic_c;
  @Nullable
  private String ID_cosmic_nc;
  @Nullable
  private Float LA_BRANCHOR_SCORE;
  @Nullable
  private Float LIST_S2_score_dbnsfp;
  @Nullable
  private Float M_CAP_score_dbnsfp;
  @Nullable
  private Float max_spliceai;
  @Nullable
  private String MetaLR_pred_dbnsfp;
  @Nullable
  private Float MetaRNN_score_dbnsfp;
  @Nullable
  private String MetaSVM_pred_dbnsfp;
  @Nullable
  private Float MetaSVM_score_dbnsfp;
  @Nullable
  private Float motif_disruption_radar;
  @Nullable
  private String MutationAssessor_pred_dbnsfp;
  @Nullable
  private Float MutationAssessor_score_dbnsfp;
  @Nullable
  private String MutationTaster_pred_dbnsfp;
  @Nullable
  private Float MutationTaster_score_dbnsfp;
  @Nullable
  private Float MVP_score_dbnsfp;
  @Nullable
  private Integer nhomalt_gnomad;
  @Nullable
  private Integer nhomalt_gnomad_exome;
  @Nullable
  private Integer nhomalt_gnomad4;
  @Nullable
  private Integer nhomalt_gnomad4_exome;
  /**
   * The only Boolean field. false is still written by toMap, and only null is left out.
   */
  @Nullable
  private Boolean pass_gnomad;
  @Nullable
  private String phen_longevity;
  @Nullable
  private Float phyloP100way_vertebrate_dbnsfp;
  @Nullable
  private String Polyphen2_HDIV_pred_dbnsfp;
  @Nullable
  private String Polyphen2_HVAR_pred_dbnsfp;
  @Nullable
  private String popmax_gnomad;
  @Nullable
  private String popmax_gnomad_exome;
  @Nullable
  private String PrimateAI_pred_dbnsfp;
  @Nullable
  private Float PrimateAI_score_dbnsfp;
  @Nullable
  private Float PROVEAN_score_dbnsfp;
  @Nullable
  private Float RBP_binding_hub_radar;
  @Nullable
  private Float RBP_regulation_power_radar;
  @Nullable
  private String RefSeq_functional_consequence_dbsc;
  @Nullable
  private Float REVEL_rankscore_dbnsfp;
  @Nullable
  private Float REVEL_score_dbnsfp;
  @Nullable
  private Float rf_score_dbsc;
  /**
   * Integer range applies here as well: a value above 2147483647 cannot be stored in this field.
   */
  @Nullable
  private Integer RS_dbsnp;
  @Nullable
  private Float score_alphamissense;
  @Nullable
  private Float score_cadd;
  @Nullable
  private Float score_cardiacboost_arm;
  @Nullable
  private Float score_cardiacboost_cm;
  @Nullable
  private Float score_clinpred;
  @Nullable
  private Float score_dann;
  @Nullable
  private Float score_lassie;
  @Nullable
  private String SIFT_pred_dbnsfp;
  @Nullable
  private Float SIFT_score_dbnsfp;
  @Nullable
  private Float SIFT4G_score_dbnsfp;
  @Nullable
  private String source_clinvarbis;
  @Nullable
  private Float value_mpc;
  @Nullable
  private Float VARITY_R_score_dbnsfp;
  /**
   * These last fields bind and serialize by the same name rules as the rest, and their place at
   * the end of the class does not affect map lookup.
   */
  @Nullable
  private Integer AC_rgc;
  @Nullable
  private Float AF_rgc;
  @Nullable
  private Integer AN_rgc;
}
