/*
 * Column value types for annotation databases, read from loosely named type strings and mapped to
 * VCF header type names.
 */
package net.ralvoria.model.hub;

public enum AnnotationColumnType {
    int16,
    int32,
    int64,
    float32,
    float64,
    string,
    bool;

    /**
     * Matching ignores case, so "BIGINT" gives int64; a null or empty name yields null, while any
     * other unknown name throws.
     */
    public static AnnotationColumnType parse(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        return switch (name.toLowerCase()) {
            case "int", "integer", "int32" -> int32;
            case "long", "bigint", "int64" -> int64;
            case "short", "smallint", "int16" -> int16;
            case "float", "float32", "decimal" -> float32;
            case "double", "float64", "real" -> float64;
            case "string", "text", "varchar" -> string;
            case "boolean", "bool" -> bool;
            default -> throw new IllegalArgumentException("Unknown column type: " + name);
        };
    }

    public String toVcfType() {
        return switch (this) {
            // All integer widths share one VCF type, and bool maps to Flag, a key written without
            // a value.
            case int16, int32, int64 -> "Integer";
            case float32, float64 -> "Float";
            case string -> "String";
            case bool -> "Flag";
        };
    }
}
