/*
 * Preset for a table view, with an id and a column settings list both marked @NotNull, plus an
 * optional name and order.
 */
package net.ralvoria.vbrowser.table.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok setters return this for chaining, and Jackson leaves out null fields when writing JSON.
 */
@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TableViewPreset {
    @NotNull
    private String id;

    @Nullable
    private String name;

    @Nullable
    private Integer order;

    @NotNull
    private List<TableViewColumnSettings> columnSettings;
}
