/*
 * Spring component that parses text of the form identifier?fields=...&suffix=... into an
 * AnnotationDatabaseOptionsParseResult. The part before the first '?' goes to
 * AnnotationDatabaseIdentifier.parse; the rest is decoded as form parameters, each checked against
 * the AnnotationOptions enum. The fields value is then split into names with optional renames and
 * keyed by name.
 */
package net.ralvoria.cli.helper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralvoria.exception.UnknownOptionException;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;

import org.apache.commons.lang3.StringUtils;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.net.WWWFormCodec;
import org.springframework.stereotype.Component;

@Component
public class AnnotationDatabaseOptionsParser {
    public AnnotationDatabaseOptionsParseResult parse(String input) throws IllegalArgumentException {

        // split input into identifier and options
        String ownerNameVersion = StringUtils.substringBefore(input, "?");
        // With no '?' in the input this is the empty string.
        String optionsStr = StringUtils.substringAfter(input, "?");

        AnnotationDatabaseIdentifier annotationIdentifier = AnnotationDatabaseIdentifier.parse(ownerNameVersion);

        Map<AnnotationOptions, String> options = new HashMap<>();
        // Values are form-decoded as UTF-8.
        List<NameValuePair> params = WWWFormCodec.parse(optionsStr, StandardCharsets.UTF_8);
        for (NameValuePair param : params) {
            String paramName = param.getName();
            AnnotationOptions knownOption;
            try {
                // Matching is exact and case-sensitive, so only the lowercase keys fields and
                // suffix are accepted.
                knownOption = AnnotationOptions.valueOf(paramName);
            } catch (IllegalArgumentException e) {
                throw new UnknownOptionException("Unknown option: '" + paramName + "'. Valid options are: " + String.join(", ", getKnownOptionNames()));
            }
            // A repeated option overwrites the earlier value, so the last occurrence wins.
            options.put(knownOption, param.getValue());
        }

        List<AnnotationDatabaseFieldParseResult> fields = null;
        if (options.containsKey(AnnotationOptions.fields)) {
            String fieldsStr = options.get(AnnotationOptions.fields);
            fields = new ArrayList<>();
            // Entries are separated by ';' and may carry ':rename'; fields=AF;DP:depth gives AF
            // with no rename and DP renamed to depth, while an entry with two colons is rejected.
            String[] fieldArray = fieldsStr.split(";");
            for (String fieldStr : fieldArray) {
                String[] fieldParts = fieldStr.split(":");
                if (fieldParts.length == 1) {
                    fields.add(new AnnotationDatabaseFieldParseResult().setName(fieldParts[0]).setRename(null));
                } else if (fieldParts.length == 2) {
                    fields.add(new AnnotationDatabaseFieldParseResult().setName(fieldParts[0]).setRename(fieldParts[1]));
                } else {
                    throw new IllegalArgumentException("Invalid field format. Expected 'field:rename' or 'field'.");
                }
            }
        }

        // Duplicate names collapse here, the later entry replacing the earlier one.
        Map<String, AnnotationDatabaseFieldParseResult> fieldsMap = null;
        if (fields != null) {
            fieldsMap = new HashMap<>();
            for (AnnotationDatabaseFieldParseResult field : fields) {
                fieldsMap.put(field.getName(), field);
            }
        }

        AnnotationDatabaseOptionsParseResult optionsObject = new AnnotationDatabaseOptionsParseResult();
        optionsObject.setIdentifier(annotationIdentifier);
        optionsObject.setFieldsMap(fieldsMap);
        // Null marks an absent suffix.
        if (options.containsKey(AnnotationOptions.suffix)) {
            optionsObject.setSuffix(options.get(AnnotationOptions.suffix));
        } else {
            optionsObject.setSuffix(null);
        }
        return optionsObject;
    }

    /**
     * Lists the valid option names in enum declaration order for the unknown-option message.
     */
    private String[] getKnownOptionNames() {
        AnnotationOptions[] values = AnnotationOptions.values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name();
        }
        return names;
    }

    /**
     * Constant names double as the literal query-parameter keys, so renaming one changes the
     * accepted syntax.
     */
    public enum AnnotationOptions {
        fields, suffix
    }
}
