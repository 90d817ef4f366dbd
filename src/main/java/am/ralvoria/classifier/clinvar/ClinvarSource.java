package am.ralvoria.classifier.clinvar;

/**
 * Source of the report
 *
 */

public enum ClinvarSource {

	/**
	 * Declaration order is the primary sort key in ClinvarEntry.compareTo.
	 */
	ClinVar,
	UniProt,
	Lovd;
}
