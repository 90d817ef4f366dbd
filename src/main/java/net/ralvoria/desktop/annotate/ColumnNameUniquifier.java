package net.ralvoria.desktop.annotate;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Hands out column names that do not collide, case-insensitively, with
 * names already taken.
 */
public final class ColumnNameUniquifier {

    private static final int MAX_ATTEMPTS = 1000;

    /**
     * Holds lower-cased names only, so "Gene" and "GENE" count as the same name.
     */
    private final Set<String> taken = new LinkedHashSet<>();

    public ColumnNameUniquifier(Iterable<String> existingNames) {
        for (String name : existingNames) {
            reserve(name);
        }
    }

    /** Returns {@code preferred} if free, otherwise the first free numeric variant. */
    public String uniquify(String preferred) {
        if (reserve(preferred)) {
            return preferred;
        }
        // Suffixes run from _2 to _999; once all of those are taken, the call fails.
        for (int i = 2; i < MAX_ATTEMPTS; i++) {
            String candidate = preferred + "_" + i;
            if (reserve(candidate)) {
                return candidate;
            }
        }
        throw new IllegalStateException("Could not find a free column name for: " + preferred);
    }

    private boolean reserve(String name) {
        // Names are compared case-insensitively.
        return taken.add(name.toLowerCase(Locale.ROOT));
    }
}
