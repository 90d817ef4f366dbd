/*
 * Renders an annotation column description as SQL column text: the name, then its type. Scalar
 * types map through mapType, element types get a [] suffix, and children become a STRUCT whose
 * fields are rendered recursively the same way.
 */
package net.ralvoria.service;

import java.util.stream.Collectors;

import net.ralvoria.model.hub.AnnotationColumnDescription;
import net.ralvoria.model.hub.AnnotationColumnType;

public class ColumnSqlBuilder {

    public static String toSql(AnnotationColumnDescription col) {
        StringBuilder sb = new StringBuilder();
        sb.append(col.getName()).append(" ");

        if (col.getType() != null) {
            sb.append(mapType(col.getType()));
        } else if (col.getElementType() != null) {
            sb.append(mapType(col.getElementType())).append("[]");
        } else if (col.getChildren() != null && !col.getChildren().isEmpty()) {
            sb.append("STRUCT(");
            sb.append(col.getChildren().stream()
                    .map(ColumnSqlBuilder::toSql)
                    .collect(Collectors.joining(", ")));
            sb.append(")");
        } else {
            throw new IllegalArgumentException("Invalid column definition: " + col.getName());
        }

        return sb.toString();
    }

    private static String mapType(AnnotationColumnType type) {
        return switch (type) {
            case string -> "VARCHAR";
            // int64 maps to BIGINT, narrower integer widths collapse to INTEGER, and float32 widens to DOUBLE.
            case int64 -> "BIGINT";
            case int32, int16 -> "INTEGER";
            case float32, float64 -> "DOUBLE";
            case bool -> "BOOLEAN";
            default -> throw new IllegalArgumentException("Unsupported type: " + type);
        };
    }
}
