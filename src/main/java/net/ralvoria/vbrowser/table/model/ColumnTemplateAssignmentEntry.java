/*
 * Links a column, by id or by regular expression, to a required template, optionally scoped by
 * variant and semantic type.
 */
package net.ralvoria.vbrowser.table.model;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ColumnTemplateAssignmentEntry {
    private String columnId;
    @Nullable private String columnIdRegex;
    @Nullable private Boolean columnIdRegexCaseSensitive;
    @NotBlank private String templateId;
    @Nullable private TableVariantType tableVariantType;
    @Nullable private String tableSemanticType;
}
