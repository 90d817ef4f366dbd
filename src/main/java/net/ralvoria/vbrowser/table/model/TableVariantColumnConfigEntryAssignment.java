/*
 * Links a named column to a config entry for one table variant, with optional minimum and maximum
 * version strings.
 */
package net.ralvoria.vbrowser.table.model;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class TableVariantColumnConfigEntryAssignment {
    @NotNull
    private String columnName;

    private ColumnConfigEntry columnConfigEntry;

    private TableVariantType tableVariantId;

    private String versionMin;

    private String versionMax;
}
