package am.ralvoria.classifier.model;

import lombok.Getter;

/**
 * Enum representing various oncogenicity rules with associated significance, default level,
 * and a descriptive comment.
 */
@Getter
@Deprecated
public enum OncogenicityRule {
    /*
     * null variants in known tumor suppressor genes
     */
    OVS1(PathogenicityLevel.Pathogenic, AcmgLevel.VERY_STRONG, "Null variant (nonsense, frameshift, canonical ±1 or 2 splice sites, initiation codon) in a tumor suppressor gene where LOF is an established oncogenic mechanism"),

    OS1(PathogenicityLevel.Pathogenic, AcmgLevel.STRONG, "Same amino acid change as a previously established oncogenic variant"),
    OS2(PathogenicityLevel.Pathogenic, AcmgLevel.STRONG, "Well-established in vitro or in vivo functional studies supportive of an oncogenic effect"),
    OS3(PathogenicityLevel.Pathogenic, AcmgLevel.STRONG, "Located in a mutational hotspot and/or critical and well-established functional domain without benign variation"),
    OS4(PathogenicityLevel.Pathogenic, AcmgLevel.STRONG, "Protein length changes as a result of in-frame deletions/insertions in a known oncogene or tumor suppressor gene, or stop-loss variants"),

    OM1(PathogenicityLevel.Pathogenic, AcmgLevel.MODERATE, "Located in a mutational hotspot with limited evidence"),
    OM2(PathogenicityLevel.Pathogenic, AcmgLevel.MODERATE, "Absence of the variant in population databases"),
    OM3(PathogenicityLevel.Pathogenic, AcmgLevel.MODERATE, "Novel missense change at an amino acid residue where a different pathogenic missense has been observed"),
    OM4(PathogenicityLevel.Pathogenic, AcmgLevel.MODERATE, "Missense variant in a gene with low rate of benign missense variation and in which missense variants are a common oncogenic mechanism"),

    OP1(PathogenicityLevel.Pathogenic, AcmgLevel.SUPPORTING, "All other variants in codons with established oncogenic variants"),
    OP2(PathogenicityLevel.Pathogenic, AcmgLevel.SUPPORTING, "Somatic variant in a gene associated with cancer; rare in population databases"),
    OP3(PathogenicityLevel.Pathogenic, AcmgLevel.SUPPORTING, "Located in a gene with established oncogenic mechanism"),
    OP4(PathogenicityLevel.Pathogenic, AcmgLevel.SUPPORTING, "Multiple lines of computational evidence support an oncogenic effect"),

    SBVS1(PathogenicityLevel.Benign, AcmgLevel.VERY_STRONG, "Minor allele frequency is >5% in population databases for a recessive condition"),

    SBS1(PathogenicityLevel.Benign, AcmgLevel.STRONG, "Minor allele frequency is >1% in population databases"),
    SBS2(PathogenicityLevel.Benign, AcmgLevel.STRONG, "Well-established in vitro or in vivo functional studies show no oncogenic effect"),

    SBP1(PathogenicityLevel.Benign, AcmgLevel.SUPPORTING, "Multiple lines of computational evidence suggest no impact on the gene or gene product"),
    SBP2(PathogenicityLevel.Benign, AcmgLevel.SUPPORTING, "A synonymous variant for which splicing prediction algorithms predict no impact and the nucleotide is not highly conserved"),
    ;
    private final PathogenicityLevel defaultSignificance;
    private final AcmgLevel defaultLevel;
    private final String comment;

    /**
     * The constructor argument is stored as defaultLevel. getFormattedName compares against this
     * value to decide whether a suffix is needed.
     */
    OncogenicityRule(PathogenicityLevel defaultSignificance, AcmgLevel acmgLevel, String comment) {
        this.defaultSignificance = defaultSignificance;
        this.defaultLevel = acmgLevel;
        this.comment = comment;
    }

    /**
     * Gets the formatted name for the applied level: the plain rule name when it equals
     * the default level, otherwise the rule name suffixed with the level text.
     *
     * @param appliedLevel the level the rule is applied at
     * @return formatted name
     */
    public String getFormattedName(AcmgLevel appliedLevel) {
        // Enum identity comparison is used here. Only the exact default level gives the bare name;
        // for example, OS1 at STRONG gives "OS1", while OS1 at MODERATE gives "OS1_" followed by
        // MODERATE's text.
        if (appliedLevel == defaultLevel) {
            return name();
        } else {
            return name() +  "_" + appliedLevel.getText();
        }
    }

    /**
     * Gets the {@link OncogenicityRule} enum corresponding to the provided string.
     * The comparison is case-insensitive.
     *
     * @param text the string to match against the enum names
     * @return the corresponding {@link OncogenicityRule} or {@code null} if no match is found
     */
    public static OncogenicityRule fromString(String text) {
        // This is a linear scan over the constants. A null or unknown text matches nothing and
        // returns null instead of throwing, so callers must check the result.
        for (OncogenicityRule rule : OncogenicityRule.values()) {
            if (rule.name().equalsIgnoreCase(text)) {
                return rule;
            }
        }
        return null;
    }
}
