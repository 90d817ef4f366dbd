/*
 * Validated, chainable settings for annotating from one database: the identifier, resolved
 * database info, the chosen fields keyed by source name, and a column suffix. toUrlLikeString
 * renders the identifier and field selection back into a query-like string, and setFields builds
 * the field map from a list.
 */
package net.ralvoria.cli.helper;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.service.model.AnnotationDatabaseInfo;

@Data
@NoArgsConstructor
@Accessors(chain = true)
public class AnnotationDatabaseOptions {

    @NotNull
    private AnnotationDatabaseIdentifier annotationIdentifier;

    @NotNull
    private AnnotationDatabaseInfo databaseInfo;

    @NotNull
    private Map<String, @Valid AnnotateDatabaseField> fieldsMap;

    @NotNull
    @Pattern(regexp = "^[a-zA-Z0-9_]+$")
    private String suffix;

    /**
     * With fields AF and DP renamed to depth this gives '<identifier>?fields=AF,DP:depth'; entry
     * order follows the map's iteration order and the suffix is not included.
     */
    public String toUrlLikeString() {
        StringBuilder sb = new StringBuilder();
        sb.append(annotationIdentifier.toString());
        if (fieldsMap != null) {
            sb.append("?");
            sb.append("fields=");

            // Suppresses the comma before the first entry.
            boolean first = true;
            for (AnnotateDatabaseField field : fieldsMap.values()) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                sb.append(field.getName());
                if (field.getRename() != null) {
                    sb.append(":").append(field.getRename());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Replaces fieldsMap only for a non-null list, so null leaves the current map as it is;
     * Collectors.toMap throws IllegalStateException when two fields share a name.
     */
    public void setFields(List<AnnotateDatabaseField> fields) {
        if (fields != null) {
            // convert fields list to a map with field name as the key
            this.fieldsMap = fields.stream().collect(Collectors.toMap(AnnotateDatabaseField::getName, field -> field));
        }
    }
}
