/*
 * Chainable Lombok bean for one field entry as parsed from text, a name plus an optional rename,
 * limited to letters, digits and underscores.
 */
package net.ralvoria.cli.helper;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@NoArgsConstructor
@Accessors(chain = true)
public class AnnotationDatabaseFieldParseResult {
    @NotBlank
    @Pattern(regexp = "^[a-zA-Z0-9_]*$")
    private String name;
    /**
     * The '*' pattern accepts an empty rename, unlike the '+' pattern on AnnotateDatabaseField.
     */
    @Nullable
    @Pattern(regexp = "^[a-zA-Z0-9_]*$")
    private String rename;
}
