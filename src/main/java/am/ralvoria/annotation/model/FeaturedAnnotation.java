/*
 * Names a fixed set of annotation fields, pairing each Java constant with the exact text key that
 * getKey() returns. Each constant passes its key to the constructor, which stores it once. Nothing
 * converts between the two forms, so a key cannot be rebuilt from its constant name: ValueMpc maps
 * to "score_mpc_hg38". Declaration order fixes ordinal() and the order of values(), and related
 * keys are not always declared next to each other.
 */
package am.ralvoria.annotation.model;

import lombok.Getter;

public enum FeaturedAnnotation {
    /**
     * Keys are stored verbatim, so case varies between constants: this key starts with "AF_" while
     * AfEpicaseEpilepsy below uses "af_", and an exact string match against getKey() must use the
     * spelling given here.
     */
    AfAachange("AF_aachange"),
    AfAmbryNew("AF_ambry_new"),
    AfAmbryOld("AF_ambry_old"),
    /**
     * The "_hg38" suffix appears on some keys and not on others, even within one family
     * (AfGnomadExomes2 has it, AfGnomadExomes4 does not), so a new constant must copy its key
     * exactly rather than follow a pattern.
     */
    ScoreClinpred("score_clinpred_hg38"),
    RevelScoreDbnsfp("REVEL_score_dbnsfp"),
    RevelRankscoreDbnsfp("REVEL_rankscore_dbnsfp"),
    /**
     * Each "_dbnsfp" entry from here to Esm1bPredDbnsfp is its own constant; pred and score pairs
     * with the same prefix, such as SiftPredDbnsfp and SiftScoreDbnsfp, are not linked in code.
     */
    MetasvmPredDbnsfp("MetaSVM_pred_dbnsfp"),
    Polyphen2HdivPredDbnsfp("Polyphen2_HDIV_pred_dbnsfp"),
    MutationassessorPredDbnsfp("MutationAssessor_pred_dbnsfp"),
    MutationassessorScoreDbnsfp("MutationAssessor_score_dbnsfp"),
    Polyphen2HvarPredDbnsfp("Polyphen2_HVAR_pred_dbnsfp"),
    MetalrPredDbnsfp("MetaLR_pred_dbnsfp"),
    EigenRawDbnsfp("Eigen_raw_dbnsfp"),
    SiftPredDbnsfp("SIFT_pred_dbnsfp"),
    FathmmPredDbnsfp("FATHMM_pred_dbnsfp"),
    MutationtasterPredDbnsfp("MutationTaster_pred_dbnsfp"),
    /**
     * The key contains three consecutive underscores while the constant name has none, so the key
     * must be copied as written.
     */
    GerpNrDbnsfp("GERP___NR_dbnsfp"),
    GerpRsDbnsfp("GERP___RS_dbnsfp"),
    PrimateaiPredDbnsfp("PrimateAI_pred_dbnsfp"),
    PrimateaiScoreDbnsfp("PrimateAI_score_dbnsfp"),
    Deogen2ScoreDbnsfp("DEOGEN2_score_dbnsfp"),
    FathmmScoreDbnsfp("FATHMM_score_dbnsfp"),
    ListS2ScoreDbnsfp("LIST_S2_score_dbnsfp"),
    MCapScoreDbnsfp("M_CAP_score_dbnsfp"),
    MvpScoreDbnsfp("MVP_score_dbnsfp"),
    SiftScoreDbnsfp("SIFT_score_dbnsfp"),
    BayesdelAddafScoreDbnsfp("BayesDel_addAF_score_dbnsfp"),
    EigenPcRawCodingDbnsfp("Eigen_PC_raw_coding_dbnsfp"),
    Sift4gScoreDbnsfp("SIFT4G_score_dbnsfp"),
    MutationtasterScoreDbnsfp("MutationTaster_score_dbnsfp"),
    ProveanScoreDbnsfp("PROVEAN_score_dbnsfp"),
    MetarnnScoreDbnsfp("MetaRNN_score_dbnsfp"),
    VarityRScoreDbnsfp("VARITY_R_score_dbnsfp"),
    MetasvmScoreDbnsfp("MetaSVM_score_dbnsfp"),
    GmvpScoreDbnsfp("gMVP_score_dbnsfp"),
    EveScoreDbnsfp("EVE_score_dbnsfp"),
    /**
     * These keys end in "_dbnsfp" and differ from the "alpha_missense" keys of ScoreAlphaMissense
     * and the later AlphaMissense constants, so each is looked up under its own key.
     */
    AlphamissenseScoreDbnsfp("AlphaMissense_score_dbnsfp"),
    AlphamissensePredDbnsfp("AlphaMissense_pred_dbnsfp"),
    Esm1bScoreDbnsfp("ESM1b_score_dbnsfp"),
    Esm1bPredDbnsfp("ESM1b_pred_dbnsfp"),
    AfDenmark("AF_denmark"),
    AfEpicaseEpilepsy("af_epicase_epilepsy"),
    AfEpictrlEpilepsy("af_epictrl_epilepsy"),
    AfEvs("AF_evs"),
    ScoreLassie("score_lassie"),
    AfLongevity("AF_longevity"),
    PhenLongevity("phen_longevity"),
    /**
     * The constant name starts with Value while its key starts with "score_", so the name and the
     * key use different words here.
     */
    ValueMpc("score_mpc_hg38"),
    AfQuatar("AF_quatar"),
    RbpBindingHubRadar("RBP_binding_hub_radar"),
    GerpRadar("GERP_radar"),
    MotifDisruptionRadar("motif_disruption_radar"),
    RbpRegulationPowerRadar("RBP_regulation_power_radar"),
    /**
     * These keys carry "ALL_" or "FILTER_" prefixes that the constant names leave out.
     */
    AfRgc("ALL_AF_rgc"),
    AnRgc("ALL_AN_rgc"),
    AcRgc("ALL_AC_rgc"),
    FilterRgc("FILTER_rgc"),
    AnAlfa("an_alfa"),
    AfAlfa("af_alfa"),
    AcAlfa("ac_alfa"),
    HomAlfa("hom_alfa"),
    ScoreAlphaMissense("am_pathogenicity_alpha_missense"),
    /**
     * After the overall FILTER, AF, AC and AN keys, the block repeats AN, AC, AF, HOM for each
     * population code in turn: OCE, NEA, SEA, SAS, AFR, AMR, WER.
     */
    FilterGenomeasia100k("FILTER_genomeasia100k_hg38"),
    AfGenomeasia100k("AF_genomeasia100k_hg38"),
    AcGenomeasia100k("AC_genomeasia100k_hg38"),
    AnGenomeasia100k("AN_genomeasia100k_hg38"),
    AnOceGenomeasia100k("AN_OCE_genomeasia100k_hg38"),
    AcOceGenomeasia100k("AC_OCE_genomeasia100k_hg38"),
    AfOceGenomeasia100k("AF_OCE_genomeasia100k_hg38"),
    HomOceGenomeasia100k("HOM_OCE_genomeasia100k_hg38"),
    AnNeaGenomeasia100k("AN_NEA_genomeasia100k_hg38"),
    AcNeaGenomeasia100k("AC_NEA_genomeasia100k_hg38"),
    AfNeaGenomeasia100k("AF_NEA_genomeasia100k_hg38"),
    HomNeaGenomeasia100k("HOM_NEA_genomeasia100k_hg38"),
    AnSeaGenomeasia100k("AN_SEA_genomeasia100k_hg38"),
    AcSeaGenomeasia100k("AC_SEA_genomeasia100k_hg38"),
    AfSeaGenomeasia100k("AF_SEA_genomeasia100k_hg38"),
    HomSeaGenomeasia100k("HOM_SEA_genomeasia100k_hg38"),
    AnSasGenomeasia100k("AN_SAS_genomeasia100k_hg38"),
    AcSasGenomeasia100k("AC_SAS_genomeasia100k_hg38"),
    AfSasGenomeasia100k("AF_SAS_genomeasia100k_hg38"),
    HomSasGenomeasia100k("HOM_SAS_genomeasia100k_hg38"),
    AnAfrGenomeasia100k("AN_AFR_genomeasia100k_hg38"),
    AcAfrGenomeasia100k("AC_AFR_genomeasia100k_hg38"),
    AfAfrGenomeasia100k("AF_AFR_genomeasia100k_hg38"),
    HomAfrGenomeasia100k("HOM_AFR_genomeasia100k_hg38"),
    AnAmrGenomeasia100k("AN_AMR_genomeasia100k_hg38"),
    AcAmrGenomeasia100k("AC_AMR_genomeasia100k_hg38"),
    AfAmrGenomeasia100k("AF_AMR_genomeasia100k_hg38"),
    HomAmrGenomeasia100k("HOM_AMR_genomeasia100k_hg38"),
    AnWerGenomeasia100k("AN_WER_genomeasia100k_hg38"),
    AcWerGenomeasia100k("AC_WER_genomeasia100k_hg38"),
    AfWerGenomeasia100k("AF_WER_genomeasia100k_hg38"),
    HomWerGenomeasia100k("HOM_WER_genomeasia100k_hg38"),
    ScoreBayesdelNoaf("score_bayesdel_noaf"),
    ScoreCadd("score_cadd_hg38"),
    PhredCadd("phred_cadd_hg38"),
    PathogenicityCardioboostCardiomyopathies("pathogenicity_cardioboost_cardiomyopathies_hg38"),
    /**
     * Two parallel groups follow, each with a count, a TIER and an ID key; the first uses
     * GENOME_SCREEN_SAMPLE_COUNT and the second SAMPLE_COUNT.
     */
    GenomeScreenSampleCountCosmicGenomescreensmutant("GENOME_SCREEN_SAMPLE_COUNT_cosmic_genomescreensmutant_hg38"),
    TierCosmicGenomescreensmutant("TIER_cosmic_genomescreensmutant_hg38"),
    IdCosmicGenomescreensmutant("ID_cosmic_genomescreensmutant_hg38"),
    SampleCountCosmicNoncodingvariants("SAMPLE_COUNT_cosmic_noncodingvariants_hg38"),
    TierCosmicNoncodingvariants("TIER_cosmic_noncodingvariants_hg38"),
    IdCosmicNoncodingvariants("ID_cosmic_noncodingvariants_hg38"),
    ScoreDann("score_dann_hg38"),
    AdaScoreDbscsnv("ada_score_dbscsnv_hg38"),
    RfScoreDbscsnv("rf_score_dbscsnv_hg38"),
    RsDbsnp("rs_dbsnp"),
    /**
     * These keys are upper case with a "FINAL_" prefix; only the "_dvd_hg38" suffix is lower case.
     */
    FinalPathogenicityDvd("FINAL_PATHOGENICITY_dvd_hg38"),
    FinalDiseaseDvd("FINAL_DISEASE_dvd_hg38"),
    FinalPmidDvd("FINAL_PMID_dvd_hg38"),
    FinalCommentsDvd("FINAL_COMMENTS_dvd_hg38"),
    /**
     * Start of the "_gnomad_genomes4" group, which the "_gnomad_exomes4" group below mirrors key
     * for key; the per-population AN keys of both groups are declared later, after
     * SourceClinvarbis, so neither group is contiguous in values().
     */
    FilterGnomadGenomes4("FILTER_gnomad_genomes4"),
    AfGnomadGenomes4("AF_gnomad_genomes4"),
    AcGnomadGenomes4("AC_gnomad_genomes4"),
    AnGnomadGenomes4("AN_gnomad_genomes4"),
    NhomaltGnomadGenomes4("nhomalt_gnomad_genomes4"),
    AfAfrGnomadGenomes4("AF_afr_gnomad_genomes4"),
    AcAfrGnomadGenomes4("AC_afr_gnomad_genomes4"),
    AfAmrGnomadGenomes4("AF_amr_gnomad_genomes4"),
    AcAmrGnomadGenomes4("AC_amr_gnomad_genomes4"),
    AfAsjGnomadGenomes4("AF_asj_gnomad_genomes4"),
    AcAsjGnomadGenomes4("AC_asj_gnomad_genomes4"),
    AfEasGnomadGenomes4("AF_eas_gnomad_genomes4"),
    AcEasGnomadGenomes4("AC_eas_gnomad_genomes4"),
    AfFinGnomadGenomes4("AF_fin_gnomad_genomes4"),
    AcFinGnomadGenomes4("AC_fin_gnomad_genomes4"),
    AfMidGnomadGenomes4("AF_mid_gnomad_genomes4"),
    AcMidGnomadGenomes4("AC_mid_gnomad_genomes4"),
    AfNfeGnomadGenomes4("AF_nfe_gnomad_genomes4"),
    AcNfeGnomadGenomes4("AC_nfe_gnomad_genomes4"),
    AfSasGnomadGenomes4("AF_sas_gnomad_genomes4"),
    AcSasGnomadGenomes4("AC_sas_gnomad_genomes4"),
    AfRemainingGnomadGenomes4("AF_remaining_gnomad_genomes4"),
    /**
     * The grpmax entries here are AC, AN and AF; the plain GrpmaxGnomadGenomes4 key is declared
     * separately further down.
     */
    AcGrpmaxGnomadGenomes4("AC_grpmax_gnomad_genomes4"),
    AnGrpmaxGnomadGenomes4("AN_grpmax_gnomad_genomes4"),
    AfGrpmaxGnomadGenomes4("AF_grpmax_gnomad_genomes4"),
    AfXyGnomadGenomes4("AF_XY_gnomad_genomes4"),
    AcXyGnomadGenomes4("AC_XY_gnomad_genomes4"),
    AnXyGnomadGenomes4("AN_XY_gnomad_genomes4"),
    /**
     * Unlike the AF, AC and AN keys around them, the histogram and ab keys are lower case
     * throughout.
     */
    AbHistAltBinFreqGnomadGenomes4("ab_hist_alt_bin_freq_gnomad_genomes4"),
    AgeHistHetBinFreqGnomadGenomes4("age_hist_het_bin_freq_gnomad_genomes4"),
    AgeHistHomBinFreqGnomadGenomes4("age_hist_hom_bin_freq_gnomad_genomes4"),
    AbPValueGnomadGenomes4("ab_p_value_gnomad_genomes4"),
    AbMeanGnomadGenomes4("ab_mean_gnomad_genomes4"),
    FilterGnomadExomes4("FILTER_gnomad_exomes4"),
    AfGnomadExomes4("AF_gnomad_exomes4"),
    AcGnomadExomes4("AC_gnomad_exomes4"),
    AnGnomadExomes4("AN_gnomad_exomes4"),
    NhomaltGnomadExomes4("nhomalt_gnomad_exomes4"),
    AfAfrGnomadExomes4("AF_afr_gnomad_exomes4"),
    AcAfrGnomadExomes4("AC_afr_gnomad_exomes4"),
    AfAmrGnomadExomes4("AF_amr_gnomad_exomes4"),
    AcAmrGnomadExomes4("AC_amr_gnomad_exomes4"),
    AfAsjGnomadExomes4("AF_asj_gnomad_exomes4"),
    AcAsjGnomadExomes4("AC_asj_gnomad_exomes4"),
    AfEasGnomadExomes4("AF_eas_gnomad_exomes4"),
    AcEasGnomadExomes4("AC_eas_gnomad_exomes4"),
    AfFinGnomadExomes4("AF_fin_gnomad_exomes4"),
    AcFinGnomadExomes4("AC_fin_gnomad_exomes4"),
    AfMidGnomadExomes4("AF_mid_gnomad_exomes4"),
    AcMidGnomadExomes4("AC_mid_gnomad_exomes4"),
    AfNfeGnomadExomes4("AF_nfe_gnomad_exomes4"),
    AcNfeGnomadExomes4("AC_nfe_gnomad_exomes4"),
    AfSasGnomadExomes4("AF_sas_gnomad_exomes4"),
    AcSasGnomadExomes4("AC_sas_gnomad_exomes4"),
    AfRemainingGnomadExomes4("AF_remaining_gnomad_exomes4"),
    AcGrpmaxGnomadExomes4("AC_grpmax_gnomad_exomes4"),
    AnGrpmaxGnomadExomes4("AN_grpmax_gnomad_exomes4"),
    AfGrpmaxGnomadExomes4("AF_grpmax_gnomad_exomes4"),
    AfXyGnomadExomes4("AF_XY_gnomad_exomes4"),
    AcXyGnomadExomes4("AC_XY_gnomad_exomes4"),
    AnXyGnomadExomes4("AN_XY_gnomad_exomes4"),
    AbHistAltBinFreqGnomadExomes4("ab_hist_alt_bin_freq_gnomad_exomes4"),
    AgeHistHetBinFreqGnomadExomes4("age_hist_het_bin_freq_gnomad_exomes4"),
    AgeHistHomBinFreqGnomadExomes4("age_hist_hom_bin_freq_gnomad_exomes4"),
    AbPValueGnomadExomes4("ab_p_value_gnomad_exomes4"),
    AbMeanGnomadExomes4("ab_mean_gnomad_exomes4"),
    /**
     * These keys end in "_hg38" and are separate from MutationtasterPredDbnsfp and
     * MutationtasterScoreDbnsfp, which end in "_dbnsfp".
     */
    PredictionMutationTaster("prediction_mutation_taster_hg38"),
    TreesBenignMutationTaster("trees_benign_mutation_taster_hg38"),
    TreesDeleteriousMutationTaster("trees_deleterious_mutation_taster_hg38"),
    EffectMutsplicedb("effect_mutsplicedb_hg38"),
    GeneMutsplicedb("gene_mutsplicedb_hg38"),
    EntrezidMutsplicedb("entrezid_mutsplicedb_hg38"),
    /**
     * ScoreRevel and RevelScoreDbnsfp hold different keys, so getKey() returns one or the other
     * depending on which constant is used.
     */
    ScoreRevel("score_revel"),
    GeneSpliceai("gene_spliceai"),
    /**
     * DS and DP each come in four variants (AG, AL, DG, DL), and MaxSpliceai is a key of its own;
     * nothing here derives it from the others.
     */
    DsAgSpliceai("DS_AG_spliceai"),
    DsAlSpliceai("DS_AL_spliceai"),
    DsDgSpliceai("DS_DG_spliceai"),
    DsDlSpliceai("DS_DL_spliceai"),
    DpAgSpliceai("DP_AG_spliceai"),
    DpAlSpliceai("DP_AL_spliceai"),
    DpDgSpliceai("DP_DG_spliceai"),
    DpDlSpliceai("DP_DL_spliceai"),
    MaxSpliceai("max_spliceai"),
    ScoreSplicevardb("score_splicevardb_hg38"),
    AfTopmed("AF_topmed"),
    AfFilteredTopmed("AF_filtered_topmed"),
    /**
     * The group lists the overall FILTER, AF, AC and AN keys, then AC, AN and AF for each of two
     * cohorts, so the cohort order differs from the overall order.
     */
    FilterUk10k("FILTER_uk10k_hg38"),
    AfUk10k("AF_uk10k_hg38"),
    AcUk10k("AC_uk10k_hg38"),
    AnUk10k("AN_uk10k_hg38"),
    AcTwinsukNodupUk10k("AC_TWINSUK_NODUP_uk10k_hg38"),
    AnTwinsukNodupUk10k("AN_TWINSUK_NODUP_uk10k_hg38"),
    AfTwinsukNodupUk10k("AF_TWINSUK_NODUP_uk10k_hg38"),
    AcAlspacUk10k("AC_ALSPAC_uk10k_hg38"),
    AnAlspacUk10k("AN_ALSPAC_uk10k_hg38"),
    AfAlspacUk10k("AF_ALSPAC_uk10k_hg38"),
    /**
     * The key is spelled "arrhythmias" while the constant name is spelled Arrythmias; lookups must
     * match the key string, not the constant name.
     */
    PathogenicityCardioboostArrythmias("pathogenicity_cardioboost_arrhythmias_hg38"),
    GrpmaxGnomadGenomes4("grpmax_gnomad_genomes4"),
    GrpmaxGnomadExomes4("grpmax_gnomad_exomes4"),
    FafmaxFaf95MaxGnomadGenomes4("fafmax_faf95_max_gnomad_genomes4"),
    FafmaxFaf95MaxGnomadExomes4("fafmax_faf95_max_gnomad_exomes4"),
    /**
     * These four keys end in "_varity_hg38" and are separate from VarityRScoreDbnsfp declared
     * earlier.
     */
    VarityRVarity("VARITY_R_varity_hg38"),
    VarityERVarity("VARITY_ER_varity_hg38"),
    VarityRLooVarity("VARITY_R_LOO_varity_hg38"),
    VarityERLooVarity("VARITY_ER_LOO_varity_hg38"),
    /**
     * The genomes3 group declares only AF for each population, and it includes the oth and ami
     * codes, which the genomes4 group does not use.
     */
    FilterGnomadGenomes3("FILTER_gnomad_genomes3"),
    AcGnomadGenomes3("AC_gnomad_genomes3"),
    AfGnomadGenomes3("AF_gnomad_genomes3"),
    AnGnomadGenomes3("AN_gnomad_genomes3"),
    NhomaltGnomadGenomes3("nhomalt_gnomad_genomes3"),
    AfOthGnomadGenomes3("AF_oth_gnomad_genomes3"),
    AfAmiGnomadGenomes3("AF_ami_gnomad_genomes3"),
    AfSasGnomadGenomes3("AF_sas_gnomad_genomes3"),
    AfFinGnomadGenomes3("AF_fin_gnomad_genomes3"),
    AfEasGnomadGenomes3("AF_eas_gnomad_genomes3"),
    AfAmrGnomadGenomes3("AF_amr_gnomad_genomes3"),
    AfAfrGnomadGenomes3("AF_afr_gnomad_genomes3"),
    AfMidGnomadGenomes3("AF_mid_gnomad_genomes3"),
    AfAsjGnomadGenomes3("AF_asj_gnomad_genomes3"),
    AfNfeGnomadGenomes3("AF_nfe_gnomad_genomes3"),
    /**
     * Unlike the genomes3 and exomes4 keys, the exomes2 keys end in "_hg38"; the male AN and AC
     * keys for this group are declared much later.
     */
    FilterGnomadExomes2("FILTER_gnomad_exomes2_hg38"),
    AfGnomadExomes2("AF_gnomad_exomes2_hg38"),
    AcGnomadExomes2("AC_gnomad_exomes2_hg38"),
    AnGnomadExomes2("AN_gnomad_exomes2_hg38"),
    AfMaleGnomadExomes2("AF_male_gnomad_exomes2_hg38"),
    AfRawGnomadExomes2("AF_raw_gnomad_exomes2_hg38"),
    AfAfrGnomadExomes2("AF_afr_gnomad_exomes2_hg38"),
    AfAmrGnomadExomes2("AF_amr_gnomad_exomes2_hg38"),
    AfAsjGnomadExomes2("AF_asj_gnomad_exomes2_hg38"),
    AfEasGnomadExomes2("AF_eas_gnomad_exomes2_hg38"),
    AfFinGnomadExomes2("AF_fin_gnomad_exomes2_hg38"),
    AfNfeGnomadExomes2("AF_nfe_gnomad_exomes2_hg38"),
    AfOthGnomadExomes2("AF_oth_gnomad_exomes2_hg38"),
    AfPopmaxGnomadExomes2("AF_popmax_gnomad_exomes2_hg38"),
    /**
     * This key is fully upper case and has no source suffix.
     */
    LaBranchorScore("LA_BRANCHOR_SCORE"),
    ClnIdClinvarbis("clnId_clinvarbis"),
    DiseaseClnClinvarbis("disease_cln_clinvarbis"),
    EffStructural("eff_structural"),
    GnomadMedianDepth("gnomad_median_depth"),
    Gnomad4ExomeMedianDepth("gnomad4_exome_median_depth"),
    PhyloP100wayVertebrateDbnsfp("phyloP100way_vertebrate_dbnsfp"),
    SourceClinvarbis("source_clinvarbis"),
    /**
     * These keys are appended after the main groups, and each pair gives the genomes4 key before
     * the exomes4 key.
     */
    AcRemainingGnomadGenomes4("AC_remaining_gnomad_genomes4"),
    AcRemainingGnomadExomes4("AC_remaining_gnomad_exomes4"),
    AnAfrGnomadGenomes4("AN_afr_gnomad_genomes4"),
    AnAfrGnomadExomes4("AN_afr_gnomad_exomes4"),
    AnAmrGnomadGenomes4("AN_amr_gnomad_genomes4"),
    AnAmrGnomadExomes4("AN_amr_gnomad_exomes4"),
    AnAsjGnomadGenomes4("AN_asj_gnomad_genomes4"),
    AnAsjGnomadExomes4("AN_asj_gnomad_exomes4"),
    AnEasGnomadGenomes4("AN_eas_gnomad_genomes4"),
    AnEasGnomadExomes4("AN_eas_gnomad_exomes4"),
    AnFinGnomadGenomes4("AN_fin_gnomad_genomes4"),
    AnFinGnomadExomes4("AN_fin_gnomad_exomes4"),
    AnMidGnomadGenomes4("AN_mid_gnomad_genomes4"),
    AnMidGnomadExomes4("AN_mid_gnomad_exomes4"),
    AnNfeGnomadGenomes4("AN_nfe_gnomad_genomes4"),
    AnNfeGnomadExomes4("AN_nfe_gnomad_exomes4"),
    AnRemainingGnomadGenomes4("AN_remaining_gnomad_genomes4"),
    AnRemainingGnomadExomes4("AN_remaining_gnomad_exomes4"),
    AnSasGnomadGenomes4("AN_sas_gnomad_genomes4"),
    AnSasGnomadExomes4("AN_sas_gnomad_exomes4"),
    /**
     * Here the constant names end in Hg38 to match the key suffix, while most constants above drop
     * it from the name.
     */
    HomGnomadMnvCodingHg38("hom_gnomad_mnv_coding_hg38"),
    AfGnomadMnvCodingHg38("AF_gnomad_mnv_coding_hg38"),
    AcGnomadMnvCodingHg38("AC_gnomad_mnv_coding_hg38"),
    AnMaleGnomadExomes2Hg38("AN_male_gnomad_exomes2_hg38"),
    AcMaleGnomadExomes2Hg38("AC_male_gnomad_exomes2_hg38"),
    ScoreMutpredHg38("score_mutpred_hg38"),
    CommentMutpredHg38("comment_mutpred_hg38"),
    ProteinMutpredHg38("protein_mutpred_hg38"),
    /**
     * The alpha_missense keys are spread across the enum (ScoreAlphaMissense sits far above), so
     * code that iterates values() meets them apart from each other.
     */
    ProteinVariantAlphaMissense("protein_variant_alpha_missense"),
    ScorePromoterai("score_promoterai"),
    AmClassAlphaMissense("am_class_alpha_missense"),
    GenomeAlphaMissense("genome_alpha_missense"),
    ScorePai3dPrimateai3d("score_PAI3D_primateai3d"),
    UniprotIdAlphaMissense("uniprot_id_alpha_missense"),
    /**
     * The semicolon ends the constant list. Adding constants at the end keeps the existing
     * ordinal() values, while inserting one earlier shifts every later ordinal.
     */
    TranscriptIdAlphaMissense("transcript_id_alpha_missense");

    /**
     * Lombok generates a public getKey() that returns this field; it generates no setter.
     */
    @Getter
    private String key;

    /**
     * Enum constructors are implicitly private, so the set of keys is fixed; each constant's
     * string argument is stored here as given.
     */
    FeaturedAnnotation(String key) {
        this.key = key;
    }
}
