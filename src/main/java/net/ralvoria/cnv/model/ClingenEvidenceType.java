/*
 * ClinGen dosage evidence categories, each with a numeric level used for lookup and a flag for
 * importance. Comparisons use declaration order, not level, so the order of the constants is part
 * of their meaning.
 */
package net.ralvoria.cnv.model;

public enum ClingenEvidenceType {
    SUFFICIENT_EVIDENCE(3, true),
    SOME_EVIDENCE(2, true),
    LITTLE_EVIDENCE(1, true),
    /**
     * Declared fourth, so for comparisons it ranks below LITTLE_EVIDENCE even though its level is
     * 30.
     */
    AUTOSOMAL_RECESSIVE_PHENOTYPE(30, true),
    NO_EVIDENCE_AVAILABLE(0, false),
    DOSAGE_SENSITIVITY_UNLIKELY(40, false);

    private final int level;
    private final boolean important;

    ClingenEvidenceType(int level, boolean important) {
        this.level = level;
        this.important = important;
    }

    public int getLevel() {
        return level;
    }

    /**
     * compareTo uses ordinals: for this SOME_EVIDENCE and argument LITTLE_EVIDENCE, 2 minus 1 is
     * 1, which is at least 0, so true; SUFFICIENT_EVIDENCE returns true against every constant.
     */
    public boolean isMoreOrEqualPathogenicThen(ClingenEvidenceType evidenceType) {
        //if provided enum is lower or equal then true
        return evidenceType.compareTo(this) >= 0;
    }
    /**
     * Mirror of the method above; when both constants are the same, both methods return true.
     */
    public boolean isLessOrEqualPathogenicThen(ClingenEvidenceType evidenceType) {
        //if provided enum is more or equal then true
        return evidenceType.compareTo(this) <= 0;
    }

    public String toHumanReadable() {
        switch (this) {
            case SUFFICIENT_EVIDENCE:
                return "Sufficient evidence for dosage pathogenicity";
            case SOME_EVIDENCE:
                return "Some evidence for dosage pathogenicity";
            case LITTLE_EVIDENCE:
                return "Little evidence for dosage pathogenicity";
            case AUTOSOMAL_RECESSIVE_PHENOTYPE:
                return "Gene associated with autosomal recessive phenotype";
            case NO_EVIDENCE_AVAILABLE:
                return "No evidence available";
            case DOSAGE_SENSITIVITY_UNLIKELY:
                return "Dosage sensitivity unlikely";
            // Reached only if a constant is added without its own case.
            default:
                return "Unknown";
        }
    }

    public boolean isImportantOrProbablyImportant() {
        return important;
    }

    /**
     * Same as fromLevel.
     */
    public static ClingenEvidenceType fromValue(int level) {
        return ClingenEvidenceType.fromLevel(level);
    }

    /**
     * Matches on level, not ordinal: fromLevel(30) gives AUTOSOMAL_RECESSIVE_PHENOTYPE, and an
     * unlisted level such as 4 throws IllegalArgumentException.
     */
    public static ClingenEvidenceType fromLevel(int level) {
        for (ClingenEvidenceType type : ClingenEvidenceType.values()) {
            if (type.level == level) {
                return type;
            }
        }
        throw new IllegalArgumentException("No enum constant for level: " + level);
    }
}
