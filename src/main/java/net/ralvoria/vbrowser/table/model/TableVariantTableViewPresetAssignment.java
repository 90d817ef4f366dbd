/*
 * Assigns a list of table view presets to one table variant, with optional minimum and maximum
 * version strings. Jackson skips any "$schema" key when reading.
 */
package net.ralvoria.vbrowser.table.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@JsonIgnoreProperties("$schema")
@Data
@Accessors(chain = true)
public class TableVariantTableViewPresetAssignment {
    @NotNull
    private TableVariantType tableVariantId;
    @Nullable
    private String versionMin;
    @Nullable
    private String versionMax;
    @NotNull
    private List<TableViewPreset> tableViewPresets;
}
