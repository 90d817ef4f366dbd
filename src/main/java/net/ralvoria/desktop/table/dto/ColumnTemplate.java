/*
 * Immutable record of one column template: key, category, comment, type, sort flag, description
 * and width map.
 */
package net.ralvoria.desktop.table.dto;

import java.util.Map;

public record ColumnTemplate(
    String key,
    String category,
    String comment,
    String type,
    Boolean sortable,
    String description,
    Map<String, Object> width) {}
