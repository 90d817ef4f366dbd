/*
 * Carries the counted values for one column and whether more values exist.
 */
package net.ralvoria.desktop.table.dto;

import java.util.List;

public record ResponseDistinctValues(
    String column, List<ResponseDistinctValueEntry> values, boolean hasMoreValues) {}
