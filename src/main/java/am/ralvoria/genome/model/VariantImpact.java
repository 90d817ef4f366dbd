package am.ralvoria.genome.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Different consequences can be given different ranking.
 * Here we set impacts rankings; each level has its integer store value.
 */
public enum VariantImpact {
    /**
     * Store values are spaced 30 apart and ordered by severity, so a higher stored integer means a
     * stronger impact.
     */
    HIGH(120),
    MODERATE(90),
    LOW(60),
    MODIFIER(30);

    private final int storeValue;

    /**
     * Filled once in the static block after the constants exist and then wrapped read-only, so
     * lookups never change.
     */
    private static final Map<Integer, VariantImpact> BY_STORE_VALUE;

    static {
        Map<Integer, VariantImpact> map = new HashMap<>();
        for (VariantImpact impact : values()) {
            // Duplicate store values would silently overwrite an earlier constant here, so each
            // value must stay unique.
            map.put(impact.storeValue, impact);
        }
        BY_STORE_VALUE = Collections.unmodifiableMap(map);
    }

    VariantImpact(int storeValue) {
        this.storeValue = storeValue;
    }

    /**
     * Converts enum to its store (integer) value.
     */
    public int toStoreValue() {
        return storeValue;
    }

    /**
     * Restores enum from store (integer) value. A value of 0 means no impact and gives null.
     */
    public static VariantImpact fromStoreValue(int value) {
        // Zero is kept free for "no impact" and maps to null, which is why no constant may use 0.
        if (value == 0) {
            return null;
        }
        VariantImpact impact = BY_STORE_VALUE.get(value);
        // Any value that is neither 0 nor a known store value fails loudly instead of giving null.
        if (impact == null) {
            throw new IllegalArgumentException("Unknown store value: " + value);
        }
        return impact;
    }
}
