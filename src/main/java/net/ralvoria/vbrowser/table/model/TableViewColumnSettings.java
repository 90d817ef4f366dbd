package net.ralvoria.vbrowser.table.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Null fields are left out of the JSON, and the setters return this so calls can be chained.
 */
@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TableViewColumnSettings {
    private String columnId;

    /**
     * A Boolean, not a boolean, so that null can mean "not set", which is omitted from JSON.
     */
    @Nullable
    private Boolean visible;

    /**
     * @return true if the column is freezed to the left of the table.
     */
    @Nullable
    private Boolean sticky;
}
