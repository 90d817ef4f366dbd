/*
 * Jackson-mapped root of a table column configuration: a required table name and column entry
 * list, plus an optional variant, version, view presets, column groups and identifier column IDs.
 * The "$schema" key is skipped on read and null fields are left out on write, so unset optional
 * parts never appear in output.
 */
package net.ralvoria.vbrowser.table.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@JsonIgnoreProperties("$schema")
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors(chain = true)
public class TableColumnConfigFile {
    @NotNull
    private String tableName;
    @Nullable
    private TableVariantType tableVariantType;
    /**
     * Kept as plain text, so nothing here parses or orders versions.
     */
    @Nullable
    private String version;
    @NotNull
    private List<ColumnConfigEntry> columns;
    @Nullable
    private List<TableViewPreset> viewPresets;
    @Nullable
    private List<ColumnGroup> columnGroups;
    /**
     * Plain strings; nothing in this class checks them against the columns list.
     */
    @Nullable
    private List<String> identifierColumnIds;
}
