/*
 * Maps the many spellings under which an annotation source may appear to one enum constant, and
 * stores each source's kind, VCF attribute name and optional dbnsfpName. Each constructor builds
 * the constant's alias set from the given names, its own constant name and any non-blank VCF
 * attribute name. Once all constants exist, the static initialiser copies every non-blank alias,
 * lower-cased, into one shared map. find lower-cases its argument and looks it up there, so lookup
 * ignores case.
 */
package am.ralvoria.annotation.model;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

@Getter
public enum FeaturedSource {
	/**
	 * Each constant takes an alias array, a VCF attribute name (empty when it has none), a
	 * FeaturedSourceType and, optionally, a dbnsfpName. Aliases may be written in any case,
	 * because they are lower-cased again when the lookup map is filled.
	 */
	Alfa(new String[]{"alfa", FeaturedAnnotation.AfAlfa.getKey()}, "af_alfa", FeaturedSourceType.ALLELE_FREQUENCY),
	AlphaMissense(new String[]{"score_alphamissense", FeaturedAnnotation.ScoreAlphaMissense.getKey()}, "", FeaturedSourceType.SCORE),
	Apogee2(new String[]{"apogee2"}, "apogee2_score", FeaturedSourceType.SCORE),
	BayesDel_addAF(new String[]{"bayesdel", "BayesDel_addRefSeq_functional_consequence_dbsc", "BayesDel_addAF"}, "BayesDel_addAF_score_dbnsfp", FeaturedSourceType.SCORE, "BayesDel_addAF"),
	BayesDel_noAF(new String[]{"BayesDel_noAF", "BayesDel_nsfp33a_noAF", FeaturedAnnotation.ScoreBayesdelNoaf.getKey()}, "BayesDel_nsfp33a_noAF", FeaturedSourceType.SCORE, "BayesDel_noAF"),
	Cadd(new String[]{"cadd", FeaturedAnnotation.PhredCadd.getKey()}, "score_cadd", FeaturedSourceType.SCORE),
	CardioboostArm(new String[]{"score_cardiacboost_arm", FeaturedAnnotation.PathogenicityCardioboostArrythmias.getKey()}, "", FeaturedSourceType.SCORE),
	CardioboostCm(new String[]{"score_cardiacboost_cm", FeaturedAnnotation.PathogenicityCardioboostCardiomyopathies.getKey()}, "", FeaturedSourceType.SCORE),
	Clinpred(new String[]{"score_clinpred", FeaturedAnnotation.ScoreClinpred.getKey()}, "", FeaturedSourceType.SCORE),
	ClinVar(new String[]{"ClinVar"}, "", FeaturedSourceType.PHENOTYPE),
	Dann(new String[]{"dann", FeaturedAnnotation.ScoreDann.getKey()}, "score_dann", FeaturedSourceType.SCORE),
	dbscSNV1_ADA(new String[]{"dbscSNV1_ADA", "scSNV-ADA", FeaturedAnnotation.AdaScoreDbscsnv.getKey()}, "ada_score_dbsc", FeaturedSourceType.SCORE),
	dbscSNV1_RF(new String[]{"dbscSNV1_RF", "scSNV-RF", FeaturedAnnotation.RfScoreDbscsnv.getKey()}, "rf_score_dbsc", FeaturedSourceType.SCORE),
	dbSNP(new String[]{"dbSNP", "RS_dbsnp", "RS", FeaturedAnnotation.RsDbsnp.getKey()}, "RS_dbsnp", FeaturedSourceType.OTHER),
	DEOGEN2(new String[]{"DEOGEN2_score_dbnsfp", FeaturedAnnotation.Deogen2ScoreDbnsfp.getKey()}, "", FeaturedSourceType.SCORE, "DEOGEN2"),
	DP_AG_spliceai(new String[]{"DP_AG_spliceai", FeaturedAnnotation.DpAgSpliceai.getKey()}, "", FeaturedSourceType.SCORE),
	DP_AL_spliceai(new String[]{"DP_AL_spliceai", FeaturedAnnotation.DpAlSpliceai.getKey()}, "", FeaturedSourceType.SCORE),
	DP_DG_spliceai(new String[]{"DP_DG_spliceai", FeaturedAnnotation.DpDgSpliceai.getKey()}, "", FeaturedSourceType.SCORE),
	DP_DL_spliceai(new String[]{"DP_DL_spliceai", FeaturedAnnotation.DpDlSpliceai.getKey()}, "", FeaturedSourceType.SCORE),
	DS_AG_spliceai(new String[]{"DS_AG_spliceai", FeaturedAnnotation.DsAgSpliceai.getKey()}, "", FeaturedSourceType.SCORE),
	DS_AL_spliceai(new String[]{"DS_AL_spliceai", FeaturedAnnotation.DsAlSpliceai.getKey()}, "", FeaturedSourceType.SCORE),
	DS_DG_spliceai(new String[]{"DS_DG_spliceai", FeaturedAnnotation.DsDgSpliceai.getKey()}, "", FeaturedSourceType.SCORE),
	DS_DL_spliceai(new String[]{"DS_DL_spliceai", FeaturedAnnotation.DsDlSpliceai.getKey()}, "", FeaturedSourceType.SCORE),
	max_spliceai(new String[]{"max_spliceai", FeaturedAnnotation.MaxSpliceai.getKey()}, "", FeaturedSourceType.SCORE),
	Eigen(new String[]{"Eigen_raw_dbnsfp", FeaturedAnnotation.EigenRawDbnsfp.getKey()}, "Eigen_raw_dbnsfp", FeaturedSourceType.SCORE),
	Eigen_PC(new String[]{"Eigen_PC_raw_coding_dbnsfp", "EIGEN-PC", FeaturedAnnotation.EigenPcRawCodingDbnsfp.getKey()}, "Eigen_PC_raw_dbnsfp", FeaturedSourceType.SCORE),
	FATHMM_MKL(new String[]{"FATHMM_score_dbnsfp", FeaturedAnnotation.FathmmScoreDbnsfp.getKey()}, "FATHMM_score_dbnsfp", FeaturedSourceType.SCORE, "fathmm_MKL_coding"),
	G_MVP(new String[]{"gMVP_score", FeaturedAnnotation.GmvpScoreDbnsfp.getKey()}, "gMVP_score_dbnsfp", FeaturedSourceType.SCORE, "gMVP"),
	GERP___RS(new String[]{"gerp", FeaturedAnnotation.GerpRsDbnsfp.getKey()}, "GERP___RS_dbnsfp", FeaturedSourceType.SCORE),
	GnomAd(new String[]{"GnomAD", FeaturedAnnotation.AfGnomadGenomes3.getKey()}, "AF_gnomad", FeaturedSourceType.ALLELE_FREQUENCY),
	GnomAd4(new String[]{"GnomAD4", FeaturedAnnotation.AfGnomadGenomes4.getKey()}, "AF_gnomad4", FeaturedSourceType.ALLELE_FREQUENCY),
	GnomadMitoHomoplasmic(new String[]{"GnomadMitoHomoplasmic"}, "AF_GnomadMitoHomoplasmic", FeaturedSourceType.ALLELE_FREQUENCY),
	GnomadMitoHeteroplasmic(new String[]{"GnomadMitoHeteroplasmic"}, "AF_GnomadMitoHeteroplasmic", FeaturedSourceType.ALLELE_FREQUENCY),
	GnomAdExome(new String[]{"GnomAdExome", "gnomad_exome", FeaturedAnnotation.AfGnomadExomes2.getKey()}, "AF_gnomad_exome", FeaturedSourceType.ALLELE_FREQUENCY),
	GnomAdExome4(new String[]{"GnomAdExome4", "gnomad4_exome", FeaturedAnnotation.AfGnomadExomes4.getKey()}, "AF_gnomad4_exome", FeaturedSourceType.ALLELE_FREQUENCY),
	GnomAdMnv(new String[]{"GnomAdMnv", FeaturedAnnotation.AfGnomadMnvCodingHg38.getKey()}, "AF_gnomad_mnv", FeaturedSourceType.ALLELE_FREQUENCY),
	Hmtvar(new String[]{"hmtvar"}, "hmtvar", FeaturedSourceType.SCORE),
	LA_BRANCHOR_SCORE(new String[]{"LA_BRANCHOR_SCORE", FeaturedAnnotation.LaBranchorScore.getKey()}, "LA_BRANCHOR_SCORE", FeaturedSourceType.SCORE),
	Lassie(new String[]{"score_lassie", FeaturedAnnotation.ScoreLassie.getKey()}, "", FeaturedSourceType.SCORE),
	LIST_S2(new String[]{"LIST_S2_score_dbnsfp", "LIST-S2", FeaturedAnnotation.ListS2ScoreDbnsfp.getKey()}, "", FeaturedSourceType.SCORE, "LIST_S2"),
	LRT(new String[]{"lrt_score_dbnsfp"}, "", FeaturedSourceType.SCORE, "LRT"),
	M_CAP(new String[]{"M_CAP_score_dbnsfp", "M-CAP", FeaturedAnnotation.MCapScoreDbnsfp.getKey()}, "M_CAP_score_dbnsfp", FeaturedSourceType.SCORE, "M_CAP"),
	MetaLR(new String[]{"metalr_score_dbnsfp", FeaturedAnnotation.MetalrPredDbnsfp.getKey()}, "", FeaturedSourceType.SCORE, "MetaLR"),
	MetaRNN(new String[]{"metarnn", FeaturedAnnotation.MetarnnScoreDbnsfp.getKey()}, "MetaRNN_score_dbnsfp", FeaturedSourceType.SCORE, "MetaRNN"),
	MetaSVM(new String[]{"metasvm", FeaturedAnnotation.MetasvmScoreDbnsfp.getKey()}, "MetaSVM_dbnsfp", FeaturedSourceType.SCORE, "MetaSVM"),
	Mitotip(new String[]{"mitotip"}, "mitotip", FeaturedSourceType.SCORE),
	MitomapGeneBank(new String[]{"mitomap_genebank"}, "mitomap", FeaturedSourceType.ALLELE_FREQUENCY),
	MitomapDisease(new String[]{"mitomap_disease"}, "", FeaturedSourceType.PHENOTYPE),
	MPC(new String[]{"MPC"}, "value_mpc", FeaturedSourceType.SCORE, "MPC"),
	MutationAssessor(new String[]{"MutationAssessor_score", FeaturedAnnotation.MutationassessorScoreDbnsfp.getKey()}, "MutationAssessor_score_dbnsfp", FeaturedSourceType.SCORE, "MutationAssessor"),
	MutationTaster(new String[]{"MutationTaster_score", FeaturedAnnotation.MutationtasterScoreDbnsfp.getKey()}, "MutationTaster_score_dbnsfp", FeaturedSourceType.SCORE, "MutationTaster"),
	MutPred(new String[]{"MutPred_score_dbnsfp"}, "", FeaturedSourceType.SCORE, "MutPred"),
	phyloP100way_vertebrate(new String[]{"phylop", FeaturedAnnotation.PhyloP100wayVertebrateDbnsfp.getKey(), "score_phylop100_hg38"}, "phyloP100way_vertebrate_dbnsfp", FeaturedSourceType.SCORE),
	Polyphen2_HDIV(new String[]{"Polyphen2-HDIV", FeaturedAnnotation.Polyphen2HdivPredDbnsfp.getKey()}, "Polyphen2_HDIV_score_dbnsfp", FeaturedSourceType.SCORE, "Polyphen2_HDIV"),
	Polyphen2_HVAR(new String[]{"Polyphen2-HVAR", FeaturedAnnotation.Polyphen2HvarPredDbnsfp.getKey()}, "Polyphen2_HVAR_score_dbnsfp", FeaturedSourceType.SCORE, "Polyphen2_HVAR"),
	PrimateAI(new String[]{"PrimateAI_score", "PrimateAI", FeaturedAnnotation.PrimateaiScoreDbnsfp.getKey()}, "PrimateAI_score_dbnsfp", FeaturedSourceType.SCORE, "PrimateAI"),
	PROVEAN(new String[]{"provean", FeaturedAnnotation.ProveanScoreDbnsfp.getKey()}, "PROVEAN_score_dbnsfp", FeaturedSourceType.SCORE, "PROVEAN"),
	REVEL(new String[]{"REVEL_score_dbnsfp", FeaturedAnnotation.ScoreRevel.getKey()}, "REVEL_score_dbnsfp", FeaturedSourceType.SCORE, "REVEL"),
	Sift(new String[]{"Sift", "SIFT_score_dbnsfp", FeaturedAnnotation.SiftScoreDbnsfp.getKey()}, "SIFT_dbnsfp", FeaturedSourceType.SCORE, "SIFT"),
	Sift4G(new String[]{"Sift4G", "SIFT4G_score_dbnsfp", FeaturedAnnotation.Sift4gScoreDbnsfp.getKey()}, "SIFT4G_dbnsfp", FeaturedSourceType.SCORE, "SIFT4G"),
	Varity_R(new String[]{"VARITY_R_score", FeaturedAnnotation.VarityRScoreDbnsfp.getKey()}, "VARITY_R_score_dbnsfp", FeaturedSourceType.SCORE, "VARITY_R"),
	;

	// lower-cased alias -> source
	static Map<String, FeaturedSource> fromName = new HashMap<>();
	static {
		// The map is filled here and not in the constructor because an enum's static fields are
		// not yet initialised while its constants are being built. Constants are visited in
		// declaration order, so if two share an alias the later one overwrites the earlier. Blank
		// aliases are skipped, so find never resolves an empty or whitespace-only name.
		for(FeaturedSource fs: values())
			for(String name: fs.names)
				if(StringUtils.isNotBlank(name))
					fromName.put(name.toLowerCase(), fs);
	}
	/**
	 * Returns the constant whose alias matches name ignoring case, or null when nothing matches.
	 * For example, "GNOMAD_EXOME" becomes "gnomad_exome", an alias of GnomAdExome;
	 * "AF_gnomad_exome" reaches the same constant through its VCF attribute name. A null argument
	 * throws NullPointerException from toLowerCase.
	 */
	public static FeaturedSource find(final String name) {
		// This uses the same no-argument toLowerCase as the static block, so the key is in the
		// same form as the stored keys.
		String nameLc = name.toLowerCase();
		return fromName.get(nameLc);
	}

	/**
	 * This form is for sources with no dbnsfpName, which it leaves null. It delegates so that
	 * alias and VCF handling live in one constructor.
	 */
	FeaturedSource(String[] names, String vcfAttributeName, FeaturedSourceType type) {
		this(names, vcfAttributeName, type, null);
	}

	FeaturedSource(String[] names, String vcfAttributeName, FeaturedSourceType type, String dbnsfpName) {
		// Aliases from the array are lower-cased here, but the two added below keep their original
		// case. So names can hold both "bayesdel_addaf" and "BayesDel_addAF"; only the lookup map
		// is uniformly lower-case.
		this.names = Arrays.stream(names).map(String::toLowerCase).collect(Collectors.toSet());
		// The constant's own name becomes an alias. For example, find("eigen_pc") resolves
		// Eigen_PC only through this line, since its array holds "Eigen_PC_raw_coding_dbnsfp" and
		// "EIGEN-PC".
		this.names.add(this.toString());
		// dbnsfpName is only stored; it is never added to names, so it plays no part in find.
		this.dbnsfpName = dbnsfpName;
		this.type = type;
		// An empty VCF attribute name, as AlphaMissense and others pass, leaves vcfAttributeName
		// null and adds no alias. A non-blank one becomes findable too, e.g. find("value_mpc")
		// yields MPC.
		if(StringUtils.isNotBlank(vcfAttributeName)) {
			this.vcfAttributeName = vcfAttributeName;
			this.names.add(vcfAttributeName);
		}
	}

	/**
	 * Null for constants built with the three-argument constructor.
	 */
	@Nullable
	private String dbnsfpName;

	/**
	 * A mixed-case alias set exposed through the getter; find consults the lower-cased map, not
	 * this set.
	 */
	private Set<String> names;

    /**
     * Every constant passes one of FeaturedSourceType's four values.
     */
    @NotNull
    private FeaturedSourceType type;

	/**
	 * Null whenever the constant was declared with an empty VCF attribute name.
	 */
	@Nullable
	private String vcfAttributeName;
}
