/*
 * One BED column's name, label, value type, description and standard flag.
 */
package net.ralvoria.desktop.bed;

public record BedSchemaField(
        String name,
        String label,
        String type,
        String description,
        boolean standard
) {
}
