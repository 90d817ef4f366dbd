/*
 * Describes a column filter as a required filter type plus optional presets and numeric bounds.
 */
package net.ralvoria.vbrowser.table.model;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class FilterDefinition {
    @NotNull
    private FilterType type;
    @Nullable
    private List<FilterOptionPreset> presets;
    /**
     * Boxed Double, so an unset bound stays null rather than becoming 0.
     */
    @Nullable
    private Double min;
    @Nullable
    private Double max;
}
