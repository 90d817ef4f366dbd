package net.ralvoria.browser.model;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Chained accessors make setters return this, so a response can be built in one expression.
 */
@Data
@Accessors(chain = true)
public class ResponseDistinctValues {

    /**
     * column name for which distinct values are being fetched
     */
    @NotBlank
    private String column;

    /**
     * May be empty; when hasMoreValues is true it holds only part of the column's values.
     */
    @NotNull
    private List<ResponseDistinctValueEntry> values;

    /**
     * true if the distinct values list in {@link ResponseDistinctValues#getValues()}
     * is truncated.
     */
    @Nullable
    private Boolean hasMoreValues;
}
