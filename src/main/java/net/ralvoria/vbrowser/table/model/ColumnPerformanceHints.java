/*
 * Optional column hint holder whose plain Lombok setters return void, unlike the chainable sibling
 * beans.
 */
package net.ralvoria.vbrowser.table.model;

import jakarta.annotation.Nullable;

import lombok.Data;

@Data
public class ColumnPerformanceHints {
    @Nullable private Boolean secondaryImportance;
}
