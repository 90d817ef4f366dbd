/*
 * Maps one column id to a role, and validation requires both fields.
 */
package net.ralvoria.vbrowser.table.model;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ColumnRoleAssignmentEntry {
    @NotNull private String columnId;
    @NotNull private ColumnRole role;
}
