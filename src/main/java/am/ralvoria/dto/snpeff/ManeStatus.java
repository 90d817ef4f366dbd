package am.ralvoria.dto.snpeff;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * Enum representing MANE (Matched Annotation from NCBI and EMBL-EBI) status for transcripts.
 */
public enum ManeStatus {
    /** Single representative transcript for each protein-coding gene */
    MANE_SELECT,

    /** Additional clinically relevant transcript beside MANE Select */
    MANE_PLUS_CLINICAL;

    /**
     * Parses a string value to MANE status.
     * Handles various formats: "MANE_SELECT", "MANE SELECT", "mane-select", "SELECT", etc.
     *
     * @param value MANE status string
     * @return MANE status enum
     * @throws IllegalArgumentException if the value is not a known MANE status
     */
    @JsonCreator
    public static ManeStatus fromString(String value) {
        // Case, surrounding spaces, inner spaces and hyphens are normalised first, so
        // "mane-select", " Mane Select " and "MANE_SELECT" all match. A null value throws
        // NullPointerException rather than IllegalArgumentException.
        String upper = value.toUpperCase().trim().replace(" ", "_").replace("-", "_");

        return switch (upper) {
            // The bare short forms are accepted as well, so "select" maps to MANE_SELECT.
            case "MANE_SELECT", "SELECT" -> MANE_SELECT;
            case "MANE_PLUS_CLINICAL", "PLUS_CLINICAL", "MANE_CLINICAL", "PLUSCLINICAL" -> MANE_PLUS_CLINICAL;
            // The message quotes the caller's original value, not the normalised form.
            default -> throw new IllegalArgumentException("Unknown MANE status: " + value);
        };
    }

    /**
     * Checks if this is the primary representative transcript (MANE Select)
     */
    public boolean isSelect() {
        return this == MANE_SELECT;
    }

    /**
     * Checks if this is a second clinically relevant transcript (MANE Plus Clinical)
     */
    public boolean isPlusClinical() {
        return this == MANE_PLUS_CLINICAL;
    }
}
