package am.ralvoria.classifier.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents possible values of pathogenicity/cancer significance levels.
 * This enum defines the various levels of pathogenic/cancerous significance
 * used in variant interpretation.
 *
 * <p>The enum supports multiple alternative names for when Jackson can't derive them.
 * All alternative names are converted to uppercase and stored in a map for case-insensitive lookup.
 * For example, both 'O' and 'Oncogenic' are converted to 'Pathogenic'.
 */
public enum PathogenicityLevel {
    /**
     * Variant is pathogenic.
     */
    @JsonAlias("P")
    Pathogenic("Pathogenic", "P", "Oncogenic", "O"),

    /**
     * Variant is likely pathogenic.
     */
    @JsonAlias("LP")
    Likely_pathogenic("Likely pathogenic", "Likely_pathogenic", "LP", "Likely_oncogenic", "LO", "Likely oncogenic"),

    /**
     * Significance of the variant is uncertain.
     */
    @JsonAlias({"US", "VUS"})
    Uncertain_significance("US", "VUS", "Uncertain significance", "Uncertain_significance"),

    /**
     * Variant is likely benign.
     */
    @JsonAlias("LB")
    Likely_benign("LB", "Likely benign", "Likely_benign"),

    /**
     * Variant is benign.
     */
    @JsonAlias("B")
    Benign("B", "Benign");

    /**
     * The order of names matters: the first name is what toStorageString writes. Moving an alias
     * to the front would change the stored form.
     */
    private final String[] alternativeNames;

    /**
     * Map that stores alternative names in uppercase to their corresponding enum values.
     * This eliminates the need to call toUpperCase() for each alternative name during lookups.
     */
    private static final Map<String, PathogenicityLevel> nameToEnumMap = new HashMap<>();

    // Initialize the map with all alternative names in uppercase
    static {
        // This block runs after all constants are built, so values() is complete. If two levels
        // ever shared an alias, the later level in declaration order would silently take it over.
        for (PathogenicityLevel level : values()) {
            for (String name : level.alternativeNames) {
                nameToEnumMap.put(name.toUpperCase(), level);
            }
        }
    }

    /**
     * Constructor for creating an enum value with its alternative names.
     *
     * @param alternativeNames Alternative names for the enum value that Jackson can't derive.
     *                        All alternative names are converted to uppercase and stored in a map for case-insensitive lookup.
     */
    PathogenicityLevel(String... alternativeNames) {
        this.alternativeNames = alternativeNames;
    }

    /**
     * Checks if this pathogenicity level indicates pathogenic significance
     *
     * @return true if pathogenic or likely pathogenic
     */
    public boolean isPathogenic() {
        return this == Pathogenic || this == Likely_pathogenic;
    }

    /**
     * Checks if this pathogenicity level indicates benign significance
     *
     * @return true if benign or likely benign
     */
    public boolean isBenign() {
        return this == Benign || this == Likely_benign;
    }

    /**
     * Checks if this pathogenicity level indicates uncertain significance
     *
     * @return true if uncertain significance
     */
    public boolean isUncertain() {
        return this == Uncertain_significance;
    }

    /**
     * These static variants accept null and return false for it, whereas the instance methods need
     * a non-null receiver.
     */
    public static boolean isPathogenic(PathogenicityLevel pathogenicityLevel) {
        return pathogenicityLevel == Pathogenic || pathogenicityLevel == Likely_pathogenic;
    }

    public static boolean isBenign(PathogenicityLevel pathogenicityLevel) {
        return pathogenicityLevel == Benign || pathogenicityLevel == Likely_benign;
    }

    public static boolean isUncertain(PathogenicityLevel pathogenicityLevel) {
        return pathogenicityLevel == Uncertain_significance;
    }

    public String toStringHuman() {
        // Works on the constant name, for example Likely_pathogenic becomes "Likely pathogenic".
        // The output does not depend on the alternative names.
        return this.toString().replace("_", " ");
    }

    /**
     * Compares only the broad group (benign, pathogenic or uncertain), so Benign and Likely_benign
     * count as alike. A null argument throws NullPointerException for every receiver.
     */
    public boolean alike(PathogenicityLevel concurSignificance) {
        if (this.isBenign()) {
            return concurSignificance.isBenign();
        }
        if (this.isPathogenic()) {
            return concurSignificance.isPathogenic();
        }

        if (this.isUncertain()) {

            return concurSignificance.isUncertain();
        }
        return false;
    }

    /**
     * Factory method for Jackson to create a PathogenicityLevel from a string value.
     * This uses a map for case-insensitive lookup of both enum names and their alternative names.
     *
     * @param value The string value to convert to a PathogenicityLevel
     * @return The corresponding PathogenicityLevel, or {@code null} if the value doesn't match
     *         any enum or alternative name
     */
    @JsonCreator
    public static PathogenicityLevel fromString(String value) {
        // A null value throws NullPointerException here; only non-null unknown strings give null.
        // Uppercasing makes "vus", "VUS" and "Vus" all match.
        PathogenicityLevel result = nameToEnumMap.get(value.toUpperCase());
        if (result == null) {
            // The second pass turns spaces into underscores, so a spaced form matches an
            // underscored alias such as "Likely_benign".
            result = nameToEnumMap.get(value.replace(" ", "_").toUpperCase());
        }
        if (result == null) {
            try {
                // valueOf is case-sensitive and throws on unknown names. That exception is
                // swallowed so the method returns null instead.
                result = PathogenicityLevel.valueOf(value);
            } catch (IllegalArgumentException __) {
            }
        }
        return result;
    }

    /**
     * Gets the standardized string representation of this pathogenicity level for storage.
     * This ensures consistent storage format regardless of input format.
     *
     * @return The standardized string representation
     */
    public String toStorageString() {
        // The stored form is not uniform across levels. For example, Pathogenic stores
        // "Pathogenic" while Uncertain_significance stores "US" and Benign stores "B". Each stored
        // form is itself an alias, so fromString reads it back.
        return alternativeNames[0];
    }
}
