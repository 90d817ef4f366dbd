/*
 * Holds a table's column configuration: identity and version, column entries, untyped presets and
 * groups, and identifier column ids.
 */
package net.ralvoria.desktop.table.dto;

import java.util.List;

public record TableColumnConfigFile(
    String tableName,
    String tableVariantType,
    String version,
    List<ColumnConfigEntry> columns,
    List<Object> viewPresets,
    List<Object> columnGroups,
    List<String> identifierColumnIds) {}
