package net.ralvoria.desktop.annotate;

import java.util.Locale;

import net.ralvoria.service.vcfbrowser.VcfTableColumn;

/// Maps DuckDB column types onto the flat column types of the layer table view.
///
/// Columns whose type has no flat equivalent are served JSON-wrapped as strings and are not
/// sortable.
public final class AnnotationLayerTypes {

    private AnnotationLayerTypes() {
    }

    /// Describes a produced column for the layer metadata.
    ///
    /// @param finalName the user-visible, attach-unique column name
    /// @param sourceName the raw column name in the annotation source table
    /// @param duckDbType the DuckDB column type as reported by `DESCRIBE`
    /// @param label the user-facing short description; blank falls back to the name
    public static AnnotationLayer.LayerColumn describe(String finalName, String sourceName, String duckDbType, String label) {
        // A null type becomes empty and thus JSON-wrapped.
        String normalized = duckDbType == null ? "" : duckDbType.trim().toUpperCase(Locale.ROOT);
        String type = flatType(normalized);
        boolean jsonWrapped = type == null;
        // Wrapped columns are shown as strings and cannot be sorted.
        String resolvedType = jsonWrapped ? "STRING" : type;
        boolean sortable = !jsonWrapped;
        VcfTableColumn column = new VcfTableColumn(
                finalName,
                label == null || label.isBlank() ? finalName : label,
                resolvedType,
                "ANNOTATION",
                null,
                sortable,
                true);
        return new AnnotationLayer.LayerColumn(finalName, sourceName, duckDbType, jsonWrapped, column);
    }

    /// Returns the flat column type for a DuckDB type, `null` for anything that has to be wrapped
    /// as JSON (structs, maps, nested lists, blobs, ...).
    private static String flatType(String duckDbType) {
        if (duckDbType.isEmpty()) {
            return null;
        }
        // Only one level of list is flattened; "INTEGER[][]" leaves "INTEGER[]" as element, which
        // is not a scalar, so it is wrapped.
        if (duckDbType.endsWith("[]")) {
            String element = duckDbType.substring(0, duckDbType.length() - 2).trim();
            String elementType = scalarType(element);
            if (elementType == null) {
                return null;
            }
            return switch (elementType) {
                case "INTEGER" -> "INTEGER_ARRAY";
                case "FLOAT" -> "FLOAT_ARRAY";
                // BOOLEAN and STRING elements both become a string array.
                default -> "STRING_ARRAY";
            };
        }
        return scalarType(duckDbType);
    }

    private static String scalarType(String duckDbType) {
        String base = duckDbType.trim().toUpperCase(Locale.ROOT);
        int paren = base.indexOf('(');
        // Parameters are dropped, e.g. "DECIMAL(18,3)" maps through "DECIMAL" to FLOAT.
        String head = paren >= 0 ? base.substring(0, paren).trim() : base;
        return switch (head) {
            case "TINYINT", "SMALLINT", "INTEGER", "INT", "INT2", "INT4", "INT8", "BIGINT", "HUGEINT",
                 "UTINYINT", "USMALLINT", "UINTEGER", "UBIGINT", "SIGNED", "LONG", "SHORT" -> "INTEGER";
            case "FLOAT", "DOUBLE", "REAL", "DECIMAL", "NUMERIC" -> "FLOAT";
            case "BOOLEAN", "BOOL", "LOGICAL" -> "BOOLEAN";
            case "VARCHAR", "TEXT", "STRING", "CHAR", "BPCHAR", "UUID",
                 "DATE", "TIME", "TIMESTAMP" -> "STRING";
            default -> null;
        };
    }
}
