/*
 * Ranks evidence strength as enum constants, each with a display text and a score that doubles per
 * step from 1 to 8. Text parsing, one-step raising and lowering, and score bucketing all map back
 * onto these constants.
 */
package am.ralvoria.classifier.model;

import lombok.Getter;

@Getter
public enum AcmgLevel {

    SUPPORTING("Supporting", 1),
    MODERATE("Moderate", 2),
    STRONG("Strong", 4),
    VERY_STRONG("Very_Strong", 8),
    STAND_ALONE("Stand_Alone", 8);

    private String text;

    private int score;

    AcmgLevel(String text, int score) {
        this.text = text;
        this.score = score;
    }

    /**
     * Matches the display text, not the constant name, ignoring case; unknown or null text returns
     * null.
     */
    public static AcmgLevel fromString(String text) {
        for (AcmgLevel level : AcmgLevel.values()) {
            if (level.text.equalsIgnoreCase(text)) {
                return level;
            }
        }
        return null;
    }

    public AcmgLevel increase() {
        return switch (this) {
            case SUPPORTING -> MODERATE;
            case MODERATE -> STRONG;
            case STRONG -> VERY_STRONG;
            case VERY_STRONG -> VERY_STRONG;
            case STAND_ALONE -> STAND_ALONE;
            default -> this;
        };
    }

    public AcmgLevel decrease() {
        return switch (this) {
            case SUPPORTING -> SUPPORTING;
            case MODERATE -> SUPPORTING;
            case STRONG -> MODERATE;
            case VERY_STRONG -> STRONG;
            case STAND_ALONE -> STRONG;
            default -> this;
        };
    }

    /**
     * Buckets by thresholds, so 5 gives STRONG and 0 or any negative gives SUPPORTING; STAND_ALONE
     * is never returned even though its score is 8.
     */
    public static AcmgLevel fromScore(int score) {
        if (score >= VERY_STRONG.getScore()) {
            return VERY_STRONG;
        } else if (score >= STRONG.getScore()) {
            return STRONG;
        } else if (score >= MODERATE.getScore()) {
            return MODERATE;
        }
        return SUPPORTING;
    }

}
