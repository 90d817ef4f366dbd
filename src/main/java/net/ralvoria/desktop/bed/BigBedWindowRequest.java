/*
 * Bundles a chromosome range with nullable start and end, a label, schema fields and row maps.
 */
package net.ralvoria.desktop.bed;

import java.util.List;
import java.util.Map;

public record BigBedWindowRequest(
        String chromosome,
        Integer start,
        Integer end,
        String label,
        List<BedSchemaField> fields,
        List<Map<String, Object>> rows
) {
}
