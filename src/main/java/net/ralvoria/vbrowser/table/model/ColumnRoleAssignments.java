/*
 * Groups role assignments under a required table semantic type, with an optional list of
 * identifier roles.
 */
package net.ralvoria.vbrowser.table.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@JsonIgnoreProperties(value = "$schema")
public class ColumnRoleAssignments {
    @NotNull private String tableSemanticType;
    @NotNull private List<ColumnRoleAssignmentEntry> assignments;
    @Nullable private List<String> identifierRoles;
}
