/*
 * Transcript support levels 1 to 6 with text descriptions. fromValue maps a number to its
 * constant, and QUALITY_COMPARATOR sorts constants by a quality rank that differs from the numeric
 * level.
 */
package am.ralvoria.utils;

import java.util.Comparator;

import lombok.Getter;

@Getter
public enum TranscriptSupportLevel {

    TSL1(1, "Best support – full-length match to mRNA"),
    TSL2(2, "Good support – full-length, but not best match"),
    TSL3(3, "Partial support from mRNA/EST"),
    TSL4(4, "Minimal support from short ESTs"),
    TSL5(5, "No support"),
    TSL6(6, "TSL not assessed / not applicable");

    private final int level;
    private final String description;

    TranscriptSupportLevel(int level, String description) {
        this.level = level;
        this.description = description;
    }

    /**
     * Linear scan over the six constants; any level outside 1–6, such as 0, throws
     * IllegalArgumentException.
     */
    public static TranscriptSupportLevel fromValue(int level) {
        for (TranscriptSupportLevel tsl : values()) {
            if (tsl.level == level) {
                return tsl;
            }
        }
        throw new IllegalArgumentException("Invalid TSL level: " + level);
    }

    /**
     * Ranks TSL6 fourth, between TSL3 and TSL4, so ascending sort yields TSL1, TSL2, TSL3, TSL6,
     * TSL4, TSL5.
     */
    private static int getQualityOrder(TranscriptSupportLevel tsl) {
        switch (tsl) {
            case TSL1: return 1;
            case TSL2: return 2;
            case TSL3: return 3;
            case TSL4: return 5;
            case TSL5: return 6;
            case TSL6: return 4;
            default: throw new IllegalArgumentException("Unknown TSL: " + tsl);
        }
    }

    /**
     * Lower rank sorts first; a null argument makes the switch throw NullPointerException.
     */
    public static final Comparator<TranscriptSupportLevel> QUALITY_COMPARATOR = (tsl1, tsl2) -> {
        int order1 = getQualityOrder(tsl1);
        int order2 = getQualityOrder(tsl2);
        return Integer.compare(order1, order2);
    };
}
