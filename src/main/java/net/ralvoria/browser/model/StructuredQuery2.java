package net.ralvoria.browser.model;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Every field is nullable, so an empty object is a valid query; the no-args constructor supports
 * deserialization.
 */
@NoArgsConstructor
@Data
public class StructuredQuery2 {

    /**
     * What columns are requested in the output.
     */
    @Nullable
    private List<String> columns;
    
    /**
     * The filter parameters to filter out the final response
     */
    @Nullable
    private WhereQuery conditions;
    
    /**
     * Enables sorting of results
     * Pass a ordering column to sort the results that will be returned.
     * The order by columns are applied in the sequence of list provided.
     */
    @Nullable
    private List<SortColumn> orderByColumns;

    /**
     * Neither offset nor pageSize has a default or a bound in this class.
     */
    @Nullable
    private Integer offset;

    @Nullable
    private Integer pageSize;

    @Nullable
    private Boolean skipCount;
}
