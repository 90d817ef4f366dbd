/*
 * One ordering column; ascending and nullsLast default to true unless set, possibly to null.
 */
package net.ralvoria.browser.model;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class SortColumn {
    @NotEmpty
    private String name;
    @Nullable
    private Boolean ascending = true;
    @Nullable
    private Boolean nullsLast = true;
}
