/*
 * Enumerates each pairing of an oncogenicity rule with one of four evidence strengths, so an
 * applied criterion can be held as a single constant. A constant stores only the rule and level
 * passed to it, while the rule's significance and description stay on OncogenicityRule. The
 * constant named exactly after a rule is the one at that rule's default level. The other constants
 * of that rule add a suffix for the level they move it to.
 */
package am.ralvoria.classifier.model;

import lombok.Getter;

/**
 * Represents possible values of oncogenicity rules with associated ACMG (American College of Medical Genetics)
 * levels. This enum defines the various combinations of {@link OncogenicityRule} and
 * {@link AcmgLevel}.
 */
@Getter
public enum OncogenicityValue {
    /**
     * OVS1 defaults to VERY_STRONG, so the bare name is the very-strong pairing and the other
     * three OVS1 constants each lower it.
     */
    OVS1(OncogenicityRule.OVS1, AcmgLevel.VERY_STRONG),
    OVS1_Strong(OncogenicityRule.OVS1, AcmgLevel.STRONG),
    OVS1_Moderate(OncogenicityRule.OVS1, AcmgLevel.MODERATE),
    OVS1_Supporting(OncogenicityRule.OVS1, AcmgLevel.SUPPORTING),

    /**
     * Strong rules default to STRONG, so here the bare name sits second: OS1 is (OS1, STRONG),
     * while OS1_VeryStrong raises the same rule one step.
     */
    OS1_VeryStrong(OncogenicityRule.OS1, AcmgLevel.VERY_STRONG),
    OS1(OncogenicityRule.OS1, AcmgLevel.STRONG),
    OS1_Moderate(OncogenicityRule.OS1, AcmgLevel.MODERATE),
    OS1_Supporting(OncogenicityRule.OS1, AcmgLevel.SUPPORTING),

    OS2_VeryStrong(OncogenicityRule.OS2, AcmgLevel.VERY_STRONG),
    OS2(OncogenicityRule.OS2, AcmgLevel.STRONG),
    OS2_Moderate(OncogenicityRule.OS2, AcmgLevel.MODERATE),
    OS2_Supporting(OncogenicityRule.OS2, AcmgLevel.SUPPORTING),

    OS3_VeryStrong(OncogenicityRule.OS3, AcmgLevel.VERY_STRONG),
    OS3(OncogenicityRule.OS3, AcmgLevel.STRONG),
    OS3_Moderate(OncogenicityRule.OS3, AcmgLevel.MODERATE),
    OS3_Supporting(OncogenicityRule.OS3, AcmgLevel.SUPPORTING),

    OS4_VeryStrong(OncogenicityRule.OS4, AcmgLevel.VERY_STRONG),
    OS4(OncogenicityRule.OS4, AcmgLevel.STRONG),
    OS4_Moderate(OncogenicityRule.OS4, AcmgLevel.MODERATE),
    OS4_Supporting(OncogenicityRule.OS4, AcmgLevel.SUPPORTING),

    /**
     * Moderate rules default to MODERATE, which puts the bare name third in each group; OM1_Strong
     * and OM1 are distinct constants that both refer to OncogenicityRule.OM1.
     */
    OM1_VeryStrong(OncogenicityRule.OM1, AcmgLevel.VERY_STRONG),
    OM1_Strong(OncogenicityRule.OM1, AcmgLevel.STRONG),
    OM1(OncogenicityRule.OM1, AcmgLevel.MODERATE),
    OM1_Supporting(OncogenicityRule.OM1, AcmgLevel.SUPPORTING),

    OM2_VeryStrong(OncogenicityRule.OM2, AcmgLevel.VERY_STRONG),
    OM2_Strong(OncogenicityRule.OM2, AcmgLevel.STRONG),
    OM2(OncogenicityRule.OM2, AcmgLevel.MODERATE),
    OM2_Supporting(OncogenicityRule.OM2, AcmgLevel.SUPPORTING),

    OM3_VeryStrong(OncogenicityRule.OM3, AcmgLevel.VERY_STRONG),
    OM3_Strong(OncogenicityRule.OM3, AcmgLevel.STRONG),
    OM3(OncogenicityRule.OM3, AcmgLevel.MODERATE),
    OM3_Supporting(OncogenicityRule.OM3, AcmgLevel.SUPPORTING),

    OM4_VeryStrong(OncogenicityRule.OM4, AcmgLevel.VERY_STRONG),
    OM4_Strong(OncogenicityRule.OM4, AcmgLevel.STRONG),
    OM4(OncogenicityRule.OM4, AcmgLevel.MODERATE),
    OM4_Supporting(OncogenicityRule.OM4, AcmgLevel.SUPPORTING),

    /**
     * Supporting rules default to SUPPORTING, so the bare name comes last and the three suffixed
     * constants all raise the strength.
     */
    OP1_VeryStrong(OncogenicityRule.OP1, AcmgLevel.VERY_STRONG),
    OP1_Strong(OncogenicityRule.OP1, AcmgLevel.STRONG),
    OP1_Moderate(OncogenicityRule.OP1, AcmgLevel.MODERATE),
    OP1(OncogenicityRule.OP1, AcmgLevel.SUPPORTING),

    OP2_VeryStrong(OncogenicityRule.OP2, AcmgLevel.VERY_STRONG),
    OP2_Strong(OncogenicityRule.OP2, AcmgLevel.STRONG),
    OP2_Moderate(OncogenicityRule.OP2, AcmgLevel.MODERATE),
    OP2(OncogenicityRule.OP2, AcmgLevel.SUPPORTING),

    OP3_VeryStrong(OncogenicityRule.OP3, AcmgLevel.VERY_STRONG),
    OP3_Strong(OncogenicityRule.OP3, AcmgLevel.STRONG),
    OP3_Moderate(OncogenicityRule.OP3, AcmgLevel.MODERATE),
    OP3(OncogenicityRule.OP3, AcmgLevel.SUPPORTING),

    OP4_VeryStrong(OncogenicityRule.OP4, AcmgLevel.VERY_STRONG),
    OP4_Strong(OncogenicityRule.OP4, AcmgLevel.STRONG),
    OP4_Moderate(OncogenicityRule.OP4, AcmgLevel.MODERATE),
    OP4(OncogenicityRule.OP4, AcmgLevel.SUPPORTING),

    /**
     * Benign rules follow the same pattern: SBVS1 defaults to VERY_STRONG, SBS1 and SBS2 to
     * STRONG, and SBP1 and SBP2 to SUPPORTING.
     */
    SBVS1(OncogenicityRule.SBVS1, AcmgLevel.VERY_STRONG),
    SBVS1_Strong(OncogenicityRule.SBVS1, AcmgLevel.STRONG),
    SBVS1_Moderate(OncogenicityRule.SBVS1, AcmgLevel.MODERATE),
    SBVS1_Supporting(OncogenicityRule.SBVS1, AcmgLevel.SUPPORTING),

    SBS1_VeryStrong(OncogenicityRule.SBS1, AcmgLevel.VERY_STRONG),
    SBS1(OncogenicityRule.SBS1, AcmgLevel.STRONG),
    SBS1_Moderate(OncogenicityRule.SBS1, AcmgLevel.MODERATE),
    SBS1_Supporting(OncogenicityRule.SBS1, AcmgLevel.SUPPORTING),

    SBS2_VeryStrong(OncogenicityRule.SBS2, AcmgLevel.VERY_STRONG),
    SBS2(OncogenicityRule.SBS2, AcmgLevel.STRONG),
    SBS2_Moderate(OncogenicityRule.SBS2, AcmgLevel.MODERATE),
    SBS2_Supporting(OncogenicityRule.SBS2, AcmgLevel.SUPPORTING),

    SBP1_VeryStrong(OncogenicityRule.SBP1, AcmgLevel.VERY_STRONG),
    SBP1_Strong(OncogenicityRule.SBP1, AcmgLevel.STRONG),
    SBP1_Moderate(OncogenicityRule.SBP1, AcmgLevel.MODERATE),
    SBP1(OncogenicityRule.SBP1, AcmgLevel.SUPPORTING),

    SBP2_VeryStrong(OncogenicityRule.SBP2, AcmgLevel.VERY_STRONG),
    SBP2_Strong(OncogenicityRule.SBP2, AcmgLevel.STRONG),
    SBP2_Moderate(OncogenicityRule.SBP2, AcmgLevel.MODERATE),
    SBP2(OncogenicityRule.SBP2, AcmgLevel.SUPPORTING),
    /**
     * valueOf needs the exact, case-sensitive constant name, so "OS1_Moderate" resolves but
     * "OS1_MODERATE" throws IllegalArgumentException.
     */
    ;

    /**
     * The {@link OncogenicityRule} associated with this oncogenicity value.
     */
    private final OncogenicityRule oncogenicityRule;

    /**
     * The {@link AcmgLevel} associated with this oncogenicity value.
     */
    private final AcmgLevel acmgLevel;

    /**
     * Constructs an {@link OncogenicityValue} with the specified oncogenicity rule and ACMG level.
     *
     * @param oncogenicityRule the oncogenicity rule
     * @param acmgLevel        the ACMG level
     */
    OncogenicityValue(OncogenicityRule oncogenicityRule, AcmgLevel acmgLevel) {
        // acmgLevel is the applied strength and may differ from
        // oncogenicityRule.getDefaultLevel(); when the two are equal, this constant is the rule's
        // default pairing.
        this.oncogenicityRule = oncogenicityRule;
        this.acmgLevel = acmgLevel;
    }
}
