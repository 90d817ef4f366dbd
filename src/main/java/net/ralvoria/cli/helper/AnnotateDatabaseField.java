/*
 * Chainable Lombok bean for one selected annotation-database field: its source name, an optional
 * output rename, and the column description it maps to, each with validation constraints.
 */
package net.ralvoria.cli.helper;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import net.ralvoria.model.hub.AnnotationColumnDescription;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class AnnotateDatabaseField {
    /**
     * Falls back to name when rename is null or empty; name AF with no rename yields AF.
     */
    public String getEffectiveName() {
        return rename != null && !rename.isEmpty() ? rename : name;
    }

    @NotNull
    private String name;
    @Nullable
    @Pattern(regexp = "^[a-zA-Z0-9_]+$")
    private String rename;
    @NotNull
    private AnnotationColumnDescription annotationColumnDescription;
}
