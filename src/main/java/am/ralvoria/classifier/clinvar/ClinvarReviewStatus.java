/*
 * Maps ClinVar review statuses to their ClinVar text form, a short storage code, a star count from
 * 0 to 4 and a description, and resolves incoming strings back to a constant. fromText tries the
 * storage code first, then the text form after turning spaces into underscores. It returns null
 * when neither matches or when the input is null.
 */
package am.ralvoria.classifier.clinvar;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;

/**
 * Clinvar review status with its text form, short storage name and number of stars
 * 
 */
public enum ClinvarReviewStatus {
	
	
	criteria_provided_single_submitter(
			"criteria_provided,_single_submitter", 
			"CPSS",
			1, 
			"One submitter provided an interpretation with assertion criteria and evidence (or a public contact)."
	),
	
	criteria_provided_multiple_submitters_no_conflicts(
			"criteria_provided,_multiple_submitters,_no_conflicts", 
			"CPMS",
			2, 
			"Two or more submitters with assertion criteria and evidence (or a public contact) provided the same interpretation."
	),
	
	criteria_provided_conflicting_interpretations(
			"criteria_provided,_conflicting_interpretations", 
			"CPCI",
			1, 
			"Multiple submitters provided assertion criteria and evidence (or a public contact) but there are conflicting interpretations. The independent values are enumerated for clinical significance."),
	
	no_assertion_criteria_provided(
			"no_assertion_criteria_provided", 
			"NACP",
			0, 
			"The allele was included in a submission with an interpretation but without assertion criteria and evidence (or a public contact)."),
	
	reviewed_by_expert_panel(
			"reviewed_by_expert_panel",
			"RBEP",
			3, 
			"reviewed by expert panel"),
	
	no_assertion_provided(
			"no_assertion_provided", 
			"NAP",
			0, 
			"The allele was included in a submission that did not provide an interpretation."),

	no_interpretation_for_the_single_variant(
			"no_interpretation_for_the_single_variant", 
			"NIFSV",
			0, 
			"The allele was not interpreted directly in any submission; it was submitted to ClinVar only as a component of a haplotype or a genotype."),

	practice_guideline(
			"practice_guideline", 
			"PG",
			4, 
			"practice guideline");

	@Getter private String text;

	@Getter private String storageName;

	@Getter private int stars;

	@Getter private String description;

	/**
	 * Built from the constants during enum class initialization. Entries with a null storage name
	 * are left out, and if two constants shared a code, the first one declared would win.
	 */
	private static final Map<String, ClinvarReviewStatus> STORAGE_NAME_MAP = 
			Arrays.stream(ClinvarReviewStatus.values())
				.filter(value -> value.storageName != null)
				.collect(Collectors.toMap(
					value -> value.storageName,
					value -> value,
					(existing, replacement) -> existing));

	private ClinvarReviewStatus(String text, String storageName, int stars, String description) {
		this.text = text;
		this.storageName = storageName;
		this.stars = stars;
		this.description = description;
	}


	public static ClinvarReviewStatus fromText(String clnrevstat) {
		if (clnrevstat == null) return null;
		
		// Try direct match with storage name first
		ClinvarReviewStatus directMatch = STORAGE_NAME_MAP.get(clnrevstat);
		if (directMatch != null) {
			return directMatch;
		}
		
		// Fall back to the text form, with spaces turned into underscores
		String processedText = clnrevstat.replace(' ', '_');
		return textToClinvarStatus.get(processedText);
	}

	/**
	 * Keyed by the text form. Collectors.toMap throws on duplicate keys, so each constant's text
	 * must stay distinct for the enum to load.
	 */
	public static Map<String, ClinvarReviewStatus> textToClinvarStatus =
			Arrays.stream(ClinvarReviewStatus.values())
					.collect(Collectors.toMap(e -> e.getText(), e -> e));
}
