/*
 * Immutable record of one column's settings; the boxed flags and the width map may be null.
 */
package net.ralvoria.desktop.table.dto;

import java.util.Map;

public record ColumnConfigEntry(
    String name,
    String type,
    Boolean multiValued,
    String template,
    String label,
    String role,
    String vcfDescription,
    Boolean sortable,
    Boolean filterable,
    Map<String, Object> width) {}
