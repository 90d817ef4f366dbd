/*
 * Holds a parsed BED layout and turns each field into a table column. Roles come from well-known
 * field names, including a chromosome alias, and the template follows the value type, with every
 * non-numeric type shown as TEXT.
 */
package net.ralvoria.desktop.bed;

import java.util.List;

import net.ralvoria.service.vcfbrowser.VcfTableColumn;

public record BedSchema(
        String profile,
        String source,
        int fieldCount,
        List<BedSchemaField> fields
) {
    public BedSchema {
        fields = fields == null ? List.of() : List.copyOf(fields);
    }

    public List<VcfTableColumn> tableColumns() {
        return fields.stream().map(this::tableColumn).toList();
    }

    private VcfTableColumn tableColumn(BedSchemaField field) {
        // Fields with other names, including column_N extras, get no role.
        String role = switch (field.name()) {
            case "chrom", "chromosome" -> "CHROMOSOME";
            case "chromStart" -> "INTERVAL_START";
            case "chromEnd" -> "INTERVAL_END";
            case "name" -> "FEATURE_NAME";
            case "strand" -> "STRAND";
            default -> null;
        };
        String template = switch (field.type()) {
            case "INTEGER" -> "INTEGER";
            case "FLOAT" -> "FLOAT";
            default -> "TEXT";
        };
        return new VcfTableColumn(field.name(), field.label(), field.type(), role, template);
    }
}
