/*
 * Enumerates the allowed pairings of a criterion from AcmgRule with a strength from AcmgLevel, so
 * a single constant names both what was met and how strongly it was applied. Each of the 26
 * covered criteria appears with exactly the four levels SUPPORTING through VERY_STRONG, giving 104
 * constants, and none uses STAND_ALONE. The two fields are exposed through Lombok getters, and the
 * score of a pairing comes from its level, so PP3_Strong yields 4.
 */
package am.ralvoria.classifier.model;

import lombok.Getter;

/**
 * There is no lookup method here; Enum.valueOf matches only the exact, case-sensitive name such as
 * "PM2_Supporting" and throws IllegalArgumentException for any other string.
 */
@Getter
public enum AcmgValue {

    /**
     * For the very strong, strong and moderate pathogenic groups the unsuffixed name carries the
     * criterion's default level, so PVS1 is VERY_STRONG and PS1 is STRONG; suffixes name the other
     * levels.
     */
    PVS1(AcmgRule.PVS1,AcmgLevel.VERY_STRONG),
    PVS1_Strong(AcmgRule.PVS1,AcmgLevel.STRONG),
    PVS1_Moderate(AcmgRule.PVS1,AcmgLevel.MODERATE),
    PVS1_Supporting(AcmgRule.PVS1,AcmgLevel.SUPPORTING),

    PS1_VeryStrong(AcmgRule.PS1,AcmgLevel.VERY_STRONG),
    PS1(AcmgRule.PS1,AcmgLevel.STRONG),
    PS1_Moderate(AcmgRule.PS1,AcmgLevel.MODERATE),
    PS1_Supporting(AcmgRule.PS1,AcmgLevel.SUPPORTING),

    PS2_VeryStrong(AcmgRule.PS2,AcmgLevel.VERY_STRONG),
    PS2(AcmgRule.PS2,AcmgLevel.STRONG),
    PS2_Moderate(AcmgRule.PS2,AcmgLevel.MODERATE),
    PS2_Supporting(AcmgRule.PS2,AcmgLevel.SUPPORTING),

    PS3_VeryStrong(AcmgRule.PS3,AcmgLevel.VERY_STRONG),
    PS3(AcmgRule.PS3,AcmgLevel.STRONG),
    PS3_Moderate(AcmgRule.PS3,AcmgLevel.MODERATE),
    PS3_Supporting(AcmgRule.PS3,AcmgLevel.SUPPORTING),

    PS4_VeryStrong(AcmgRule.PS4,AcmgLevel.VERY_STRONG),
    PS4(AcmgRule.PS4,AcmgLevel.STRONG),
    PS4_Moderate(AcmgRule.PS4,AcmgLevel.MODERATE),
    PS4_Supporting(AcmgRule.PS4,AcmgLevel.SUPPORTING),

    PM1_VeryStrong(AcmgRule.PM1,AcmgLevel.VERY_STRONG),
    PM1_Strong(AcmgRule.PM1,AcmgLevel.STRONG),
    PM1(AcmgRule.PM1,AcmgLevel.MODERATE),
    PM1_Supporting(AcmgRule.PM1,AcmgLevel.SUPPORTING),

    PM2_VeryStrong(AcmgRule.PM2,AcmgLevel.VERY_STRONG),
    PM2_Strong(AcmgRule.PM2,AcmgLevel.STRONG),
    PM2(AcmgRule.PM2,AcmgLevel.MODERATE),
    PM2_Supporting(AcmgRule.PM2,AcmgLevel.SUPPORTING),

    PM3_VeryStrong(AcmgRule.PM3,AcmgLevel.VERY_STRONG),
    PM3_Strong(AcmgRule.PM3,AcmgLevel.STRONG),
    PM3(AcmgRule.PM3,AcmgLevel.MODERATE),
    PM3_Supporting(AcmgRule.PM3,AcmgLevel.SUPPORTING),

    PM4_VeryStrong(AcmgRule.PM4,AcmgLevel.VERY_STRONG),
    PM4_Strong(AcmgRule.PM4,AcmgLevel.STRONG),
    PM4(AcmgRule.PM4,AcmgLevel.MODERATE),
    PM4_Supporting(AcmgRule.PM4,AcmgLevel.SUPPORTING),

    /**
     * From the PP group on, the unsuffixed name always carries MODERATE even though AcmgRule gives
     * PP and BP criteria SUPPORTING, BS criteria STRONG and BA1 STAND_ALONE, so getAcmgLevel, not
     * the name, must be used to read the strength.
     */
    PP1_VeryStrong(AcmgRule.PP1,AcmgLevel.VERY_STRONG),
    PP1_Strong(AcmgRule.PP1,AcmgLevel.STRONG),
    PP1(AcmgRule.PP1,AcmgLevel.MODERATE),
    PP1_Supporting(AcmgRule.PP1,AcmgLevel.SUPPORTING),

    PP2_VeryStrong(AcmgRule.PP2,AcmgLevel.VERY_STRONG),
    PP2_Strong(AcmgRule.PP2,AcmgLevel.STRONG),
    PP2(AcmgRule.PP2,AcmgLevel.MODERATE),
    PP2_Supporting(AcmgRule.PP2,AcmgLevel.SUPPORTING),

    PP3_VeryStrong(AcmgRule.PP3,AcmgLevel.VERY_STRONG),
    PP3_Strong(AcmgRule.PP3,AcmgLevel.STRONG),
    PP3(AcmgRule.PP3,AcmgLevel.MODERATE),
    PP3_Supporting(AcmgRule.PP3,AcmgLevel.SUPPORTING),

    PP4_VeryStrong(AcmgRule.PP4,AcmgLevel.VERY_STRONG),
    PP4_Strong(AcmgRule.PP4,AcmgLevel.STRONG),
    PP4(AcmgRule.PP4,AcmgLevel.MODERATE),
    PP4_Supporting(AcmgRule.PP4,AcmgLevel.SUPPORTING),

    PP5_VeryStrong(AcmgRule.PP5,AcmgLevel.VERY_STRONG),
    PP5_Strong(AcmgRule.PP5,AcmgLevel.STRONG),
    PP5(AcmgRule.PP5,AcmgLevel.MODERATE),
    PP5_Supporting(AcmgRule.PP5,AcmgLevel.SUPPORTING),

    BP1_VeryStrong(AcmgRule.BP1,AcmgLevel.VERY_STRONG),
    BP1_Strong(AcmgRule.BP1,AcmgLevel.STRONG),
    BP1(AcmgRule.BP1,AcmgLevel.MODERATE),
    BP1_Supporting(AcmgRule.BP1,AcmgLevel.SUPPORTING),

    BP2_VeryStrong(AcmgRule.BP2,AcmgLevel.VERY_STRONG),
    BP2_Strong(AcmgRule.BP2,AcmgLevel.STRONG),
    BP2(AcmgRule.BP2,AcmgLevel.MODERATE),
    BP2_Supporting(AcmgRule.BP2,AcmgLevel.SUPPORTING),

    BP3_VeryStrong(AcmgRule.BP3,AcmgLevel.VERY_STRONG),
    BP3_Strong(AcmgRule.BP3,AcmgLevel.STRONG),
    BP3(AcmgRule.BP3,AcmgLevel.MODERATE),
    BP3_Supporting(AcmgRule.BP3,AcmgLevel.SUPPORTING),

    BP4_VeryStrong(AcmgRule.BP4,AcmgLevel.VERY_STRONG),
    BP4_Strong(AcmgRule.BP4,AcmgLevel.STRONG),
    BP4(AcmgRule.BP4,AcmgLevel.MODERATE),
    BP4_Supporting(AcmgRule.BP4,AcmgLevel.SUPPORTING),

    BP5_VeryStrong(AcmgRule.BP5,AcmgLevel.VERY_STRONG),
    BP5_Strong(AcmgRule.BP5,AcmgLevel.STRONG),
    BP5(AcmgRule.BP5,AcmgLevel.MODERATE),
    BP5_Supporting(AcmgRule.BP5,AcmgLevel.SUPPORTING),

    BP6_VeryStrong(AcmgRule.BP6,AcmgLevel.VERY_STRONG),
    BP6_Strong(AcmgRule.BP6,AcmgLevel.STRONG),
    BP6(AcmgRule.BP6,AcmgLevel.MODERATE),
    BP6_Supporting(AcmgRule.BP6,AcmgLevel.SUPPORTING),

    BP7_VeryStrong(AcmgRule.BP7,AcmgLevel.VERY_STRONG),
    BP7_Strong(AcmgRule.BP7,AcmgLevel.STRONG),
    BP7(AcmgRule.BP7,AcmgLevel.MODERATE),
    BP7_Supporting(AcmgRule.BP7,AcmgLevel.SUPPORTING),

    /**
     * BA1 is declared before the BS group here, the reverse of AcmgRule, so ordinal() and values()
     * order differ between the two enums.
     */
    BA1_VeryStrong(AcmgRule.BA1,AcmgLevel.VERY_STRONG),
    BA1_Strong(AcmgRule.BA1,AcmgLevel.STRONG),
    BA1(AcmgRule.BA1,AcmgLevel.MODERATE),
    BA1_Supporting(AcmgRule.BA1,AcmgLevel.SUPPORTING),

    BS1_VeryStrong(AcmgRule.BS1,AcmgLevel.VERY_STRONG),
    BS1_Strong(AcmgRule.BS1,AcmgLevel.STRONG),
    BS1(AcmgRule.BS1,AcmgLevel.MODERATE),
    BS1_Supporting(AcmgRule.BS1,AcmgLevel.SUPPORTING),

    BS2_VeryStrong(AcmgRule.BS2,AcmgLevel.VERY_STRONG),
    BS2_Strong(AcmgRule.BS2,AcmgLevel.STRONG),
    BS2(AcmgRule.BS2,AcmgLevel.MODERATE),
    BS2_Supporting(AcmgRule.BS2,AcmgLevel.SUPPORTING),

    BS3_VeryStrong(AcmgRule.BS3,AcmgLevel.VERY_STRONG),
    BS3_Strong(AcmgRule.BS3,AcmgLevel.STRONG),
    BS3(AcmgRule.BS3,AcmgLevel.MODERATE),
    BS3_Supporting(AcmgRule.BS3,AcmgLevel.SUPPORTING),

    BS4_VeryStrong(AcmgRule.BS4,AcmgLevel.VERY_STRONG),
    BS4_Strong(AcmgRule.BS4,AcmgLevel.STRONG),
    BS4(AcmgRule.BS4,AcmgLevel.MODERATE),
    /**
     * Within each criterion the four constants run from strongest to weakest, so ordinals do not
     * rank strength across criteria; compare the level scores instead.
     */
    BS4_Supporting(AcmgRule.BS4,AcmgLevel.SUPPORTING);

    /**
     * These fields are not final but have only generated getters, so each constant keeps the
     * pairing written in its declaration.
     */
    private AcmgRule acmgRule;
    private AcmgLevel acmgLevel;

    AcmgValue(AcmgRule acmgRule, AcmgLevel acmgLevel) {
        this.acmgRule = acmgRule;
        this.acmgLevel = acmgLevel;
    }

}
