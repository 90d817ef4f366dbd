/*
 * Raw outcome of parsing an annotation-database option string: a required identifier, plus a field
 * map keyed by name and a suffix, each null when its option was absent.
 */
package net.ralvoria.cli.helper;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;

@Data
@NoArgsConstructor
public class AnnotationDatabaseOptionsParseResult {
    @NotNull
    private AnnotationDatabaseIdentifier identifier;

    @Nullable
    private Map<String, AnnotationDatabaseFieldParseResult> fieldsMap;

    @Nullable
    private String suffix;
}
