/*
 * Maps the supported column data types to their DuckDB type names. Lookup by spelling is
 * case-insensitive: the static block fills a shared map that fromName reads. Jackson
 * deserialization accepts the spellings listed in each @JsonAlias instead, and those lists are not
 * the same as altNames.
 */
package net.ralvoria.vcftable;

import com.fasterxml.jackson.annotation.JsonAlias;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

public enum ColumnType {
    @JsonAlias({"INT", "int", "INT32", "int32", "Integer", "integer"})
    INTEGER("INT", "int", "int32", "integer"),

    @JsonAlias({"TEXT", "text", "String", "string", "Varchar", "VARCHAR", "varchar"})
    STRING("VARCHAR", "text", "string", "varchar"),

    @JsonAlias({"FLOAT", "float", "Float", "FLOAT32", "float32", "Decimal", "decimal"})
    FLOAT("FLOAT", "float", "float32", "decimal"),

    @JsonAlias({"LINK", "link", "Link"})
    LINK("VARCHAR", "link"),

    @JsonAlias({"MEMO", "memo", "Memo"})
    MEMO("VARCHAR", "memo"),

    @JsonAlias({"LONG", "long", "Long", "INT64", "int64", "BigInt", "bigint"})
    LONG("BIGINT", "long", "int64", "bigint"),

    @JsonAlias({"DOUBLE", "double", "Double", "Float64", "float64", "Real", "real"})
    DOUBLE("DOUBLE", "double", "float64", "real"),

    @JsonAlias({"SHORT", "short", "SmallInt", "Short", "smallint"})
    SHORT("SMALLINT", "short", "int16", "smallint"),

    @JsonAlias({"BYTE", "byte", "TinyInt", "tinyint", "Byte"})
    BYTE("TINYINT", "byte", "tinyint", "int8"),

    @JsonAlias({"BOOLEAN", "Boolean", "boolean", "bool", "Bool", "BOOL"})
    BOOLEAN("BOOLEAN", "boolean", "bool");

    private final static Map<String, ColumnType> names = new HashMap<>();

    static {
        // Registers each constant under its own name and under the upper-cased form of every
        // alternative name. A later put with an equal key would replace the earlier entry.
        for (ColumnType type : values()) {
            names.put(type.name(), type);
            for (String altName : type.altNames) {
                names.put(altName.toUpperCase(), type);
            }
        }
    }

    @Getter
    private final String[] altNames;
    @Getter
    private final String duckDbName;

    ColumnType(String duckDbName, String... altNames) {
        this.altNames = altNames;
        this.duckDbName = duckDbName;
    }

    /**
     * Upper-cases the input before the lookup, so "Int64" becomes "INT64" and resolves to LONG.
     * Null input and unknown spellings both return null rather than throwing.
     */
    public static ColumnType fromName(String name) {
        if (name == null) {
            return null;
        }
        return names.get(name.toUpperCase());
    }

    /**
     * Several constants share "VARCHAR" here: STRING, LINK and MEMO.
     */
    public String toDuckDbString() {
        return duckDbName;
    }

}
