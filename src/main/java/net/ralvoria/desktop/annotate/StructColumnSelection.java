package net.ralvoria.desktop.annotate;

import java.util.Optional;

/**
 * Helpers for dotted struct-column selections such as
 * {@code acmg_by_gene_base.gene_symbol}, which name a sub-field of a
 * struct-list column.
 */
public final class StructColumnSelection {

    private StructColumnSelection() {
    }

    public record Selection(String parent, String child) {
        /** Name of the unnested column. */
        public String materializedName() {
            // Example: "consequences_base.transcript" becomes "consequences_base__transcript", a
            // double underscore, so the name holds no dot.
            return parent + "__" + child;
        }
    }

    /** Parses "parent.child" selections; plain columns return empty. */
    public static Optional<Selection> parse(String requestedColumn) {
        if (requestedColumn == null) {
            return Optional.empty();
        }
        int dot = requestedColumn.indexOf('.');
        // A leading dot (".x"), a trailing dot ("x.") or no dot gives empty. Only the first dot
        // splits, so "a.b.c" gives parent "a" and child "b.c".
        if (dot <= 0 || dot == requestedColumn.length() - 1) {
            return Optional.empty();
        }
        return Optional.of(new Selection(
                requestedColumn.substring(0, dot),
                requestedColumn.substring(dot + 1)));
    }

    /** For plain columns the name is returned unchanged (identity mapping). */
    public static String toMaterializedName(String requestedColumn) {
        return parse(requestedColumn).map(Selection::materializedName).orElse(requestedColumn);
    }
}
