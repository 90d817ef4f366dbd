/*
 * Catalogs the classification criteria, pairing each with a side (Pathogenic or Benign), a default
 * strength from AcmgLevel and a descriptive text, with Lombok generating a getter for each of the
 * three fields. The 28 constants fall into pathogenic groups PVS, PS, PM and PP and benign groups
 * BP, BS and BA. AcmgValue points back at them to combine a criterion with a chosen strength.
 * Lookup is by constant name only, through fromString.
 */
package am.ralvoria.classifier.model;

import lombok.Getter;

/**
 * The type is marked deprecated, yet AcmgValue still refers to its constants, so they cannot be
 * renamed or removed without changing AcmgValue too.
 */
@Getter
@Deprecated
public enum AcmgRule {

    /**
     * Criteria carry only their default strength here; a stronger or weaker application is
     * expressed by an AcmgValue constant rather than by changing these entries.
     */
    PVS1(PathogenicityLevel.Pathogenic, AcmgLevel.VERY_STRONG, "null variant (nonsense, frameshift, canonical ±1 or 2 splice sites, initiation codon, single or multiexon deletion) in a gene where LOF is a known mechanism of disease"),
    PS1(PathogenicityLevel.Pathogenic, AcmgLevel.STRONG, "Same amino acid change as a previously established pathogenic variant regardless of nucleotide change"),
    PS2(PathogenicityLevel.Pathogenic, AcmgLevel.STRONG, "De novo (both maternity and paternity confirmed) in a patient with the disease and no family history"),
    PS3(PathogenicityLevel.Pathogenic, AcmgLevel.STRONG, "Well-established in vitro or in vivo functional studies supportive of a damaging effect on the gene or gene product"),
    PS4(PathogenicityLevel.Pathogenic, AcmgLevel.STRONG, "The prevalence of the variant in affected individuals is significantly increased compared with the prevalence in controls"),
    PM1(PathogenicityLevel.Pathogenic, AcmgLevel.MODERATE, "Located in a mutational hot spot and/or critical and well-established functional domain (e.g., active site of an enzyme) without benign variation"),
    PM2(PathogenicityLevel.Pathogenic, AcmgLevel.MODERATE, "Absent from controls (or at extremely low frequency if recessive) in Exome Sequencing Project, 1000 Genomes Project, or Exome Aggregation Consortium"),
    PM3(PathogenicityLevel.Pathogenic, AcmgLevel.MODERATE, "For recessive disorders, detected in trans with a pathogenic variant"),
    PM4(PathogenicityLevel.Pathogenic, AcmgLevel.MODERATE, "Protein length changes as a result of in-frame deletions/insertions in a nonrepeat region or stop-loss variants"),
    PM5(PathogenicityLevel.Pathogenic, AcmgLevel.MODERATE, "Novel missense change at an amino acid residue where a different missense change determined to be pathogenic has been seen before"),
    PM6(PathogenicityLevel.Pathogenic, AcmgLevel.MODERATE, "Assumed de novo, but without confirmation of paternity and maternity"),
    PP1(PathogenicityLevel.Pathogenic, AcmgLevel.SUPPORTING, "(Moderate evidence) Cosegregation with disease in multiple affected family members in a gene definitively known to cause the disease"),
    PP2(PathogenicityLevel.Pathogenic, AcmgLevel.SUPPORTING, "Missense variant in a gene that has a low rate of benign missense variation and in which missense variants are a common mechanism of disease"),
    PP3(PathogenicityLevel.Pathogenic, AcmgLevel.SUPPORTING, "Multiple lines of computational evidence support a deleterious effect on the gene or gene product (conservation, evolutionary, splicing impact, etc.)"),
    /**
     * The descriptions hold non-ASCII characters such as the curly apostrophe here and the
     * plus-minus sign in PVS1, so the source must be compiled with an encoding that keeps them
     * intact.
     */
    PP4(PathogenicityLevel.Pathogenic, AcmgLevel.SUPPORTING, "Patient’s phenotype or family history is highly specific for a disease with a single genetic etiology"),
    PP5(PathogenicityLevel.Pathogenic, AcmgLevel.SUPPORTING, "Reputable source recently reports variant as pathogenic, but the evidence is not available to the laboratory to perform an independent evaluation"),
    BP1(PathogenicityLevel.Benign, AcmgLevel.SUPPORTING, "Missense variant in a gene for which primarily truncating variants are known to cause disease"),
    BP2(PathogenicityLevel.Benign, AcmgLevel.SUPPORTING, "Observed in trans with a pathogenic variant for a fully penetrant dominant gene/disorder or observed in cis with a pathogenic variant in any inheritance pattern"),
    BP3(PathogenicityLevel.Benign, AcmgLevel.SUPPORTING, "In-frame deletions/insertions in a repetitive region without a known function"),
    BP4(PathogenicityLevel.Benign, AcmgLevel.SUPPORTING, "Multiple lines of computational evidence suggest no impact on gene or gene product (conservation, evolutionary, splicing impact, etc.)"),
    BP5(PathogenicityLevel.Benign, AcmgLevel.SUPPORTING, "Variant found in a case with an alternate molecular basis for disease"),
    BP6(PathogenicityLevel.Benign, AcmgLevel.SUPPORTING, "Reputable source recently reports variant as benign, but the evidence is not available to the laboratory to perform an independent evaluation"),
    BP7(PathogenicityLevel.Benign, AcmgLevel.SUPPORTING, "A synonymous (silent) variant for which splicing prediction algorithms predict no impact to the splice consensus sequence nor the creation of a new splice site AND the nucleotide is not highly conserved"),
    /**
     * Constants are declared P then B, with BS after BP and BA1 last; values() and so fromString
     * iterate in this order, though names are unique so the order never changes a lookup result.
     */
    BS1(PathogenicityLevel.Benign, AcmgLevel.STRONG, "Allele frequency is greater than expected for disorder"),
    BS2(PathogenicityLevel.Benign, AcmgLevel.STRONG, "Observed in a healthy adult individual for a recessive (homozygous), dominant (heterozygous), or X-linked (hemizygous) disorder, with full penetrance expected at an early age"),
    BS3(PathogenicityLevel.Benign, AcmgLevel.STRONG, "Well-established in vitro or in vivo functional studies show no damaging effect on protein function or splicing"),
    BS4(PathogenicityLevel.Benign, AcmgLevel.STRONG, "Lack of segregation in affected members of a family"),
    /**
     * BA1 is the only criterion whose default level is STAND_ALONE, whose score of 8 equals that
     * of VERY_STRONG.
     */
    BA1(PathogenicityLevel.Benign, AcmgLevel.STAND_ALONE, "Allele frequency is >5% in Exome Sequencing Project, 1000 Genomes Project, or Exome Aggregation Consortium");
    /**
     * All three fields are final and set once by the constructor, unlike the non-final fields of
     * AcmgLevel and AcmgValue.
     */
    private final String comment;

    private final PathogenicityLevel defaultSignificance;

    private final AcmgLevel defaultLevel;

    /**
     * The parameter order differs from the field declaration order: significance first, then
     * level, then text.
     */
    AcmgRule(PathogenicityLevel defaultSignificance, AcmgLevel defaultLevel, String comment) {
        this.defaultSignificance = defaultSignificance;
        this.defaultLevel = defaultLevel;
        this.comment = comment;
    }

    /**
     * Compares against name(), ignoring case, so "pm2" gives PM2; a suffixed form such as
     * "PM2_Strong", or null text, matches nothing and yields null, which callers must check.
     */
    public static AcmgRule fromString(String text) {
        for (AcmgRule rule : AcmgRule.values()) {
            if (rule.name().equalsIgnoreCase(text)) {
                return rule;
            }
        }
        return null;
    }

}
