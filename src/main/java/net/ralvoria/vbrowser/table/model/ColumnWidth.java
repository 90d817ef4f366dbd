/*
 * A column width given as a whole-number amount plus a required unit.
 */
package net.ralvoria.vbrowser.table.model;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ColumnWidth {
    /**
     * Primitive int, so a missing value reads as 0, not null.
     */
    private int value;
    @NotNull
    private ColumnWidthUnit unit;
}
