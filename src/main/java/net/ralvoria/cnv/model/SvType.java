/*
 * Structural variant types, parsed from their names or synonyms regardless of case and written to
 * JSON as the constant name.
 */
package net.ralvoria.cnv.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public enum SvType {

    DEL("DEL", "loss", "deletion", "copy number loss"),
    DUP("DUP", "gain", "duplication", "copy number gain", "tandem duplication"),
    /**
     * INS matches ins, add and new, and its popular form is ADD.
     */
    INS("ADD", "NEW"),
    INV("INV", "inversion"),
    CNV("CNV"),
    BND("BND");

    private static final Map<String, SvType> stringToEnum = new HashMap<>();

    // Lookup by lowercase constant name and by every lowercase synonym
    static {
        for (SvType type : SvType.values()) {
            stringToEnum.put(type.name().toLowerCase(), type);
            for (String synonym : type.synonyms) {
                // A later put overwrites an earlier one, so a synonym shared by two constants
                // would map to the later one; the current lists share none.
                stringToEnum.put(synonym.toLowerCase(), type);
            }
        }
    }

    private final String[] synonyms;

    SvType(String... synonyms) {
        this.synonyms = synonyms;
    }

    @JsonCreator
    public static SvType fromString(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }

        return stringToEnum.get(value.toLowerCase());
    }

    @JsonValue
    public String getValue() {
        return this.toString();
    }

    /**
     * For DEL, DUP, INV, CNV and BND the first synonym equals the name; the fallback covers an
     * empty list, which no current constant has.
     */
    public String toPopularStringRepresentation() {
        if (synonyms.length > 0) {
            return synonyms[0];
        }
        return this.toString();
    }
}
