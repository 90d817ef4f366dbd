/*
 * Turns the current row of a JDBC ResultSet from DuckDB into a map keyed by column name.
 * resultSetElementToMap walks the described VCF columns, skips any not in the present set, and
 * asks getValue for each value. getValue picks one of three column kinds: a plain typed value, an
 * array of scalars, or an array of structs turned into a list of maps.
 */
package net.ralvoria.service;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ralvoria.service.model.ColumnVcf;
import net.ralvoria.service.model.ColumnsDescriptions;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.duckdb.DuckDBArray;
import org.duckdb.DuckDBStruct;

public class ResultSetUtils {

    /**
     * Columns are handled in getVcfColumns order, and each value overwrites any earlier key in
     * target. Collections and maps are stored only when non-empty, so a NULL array column
     * (returned as an empty list) leaves no key at all. A null scalar is still stored as null.
     */
    public static void resultSetElementToMap(ResultSet rs, ColumnsDescriptions columns, Set<String> presentColumns, Map<String, Object> target) throws SQLException {
        for (ColumnVcf col: columns.getVcfColumns()) {
            if (presentColumns.contains(col.getName())) {
                Object value = getValue(rs, col);
                if (value instanceof Collection<?> collection) {
                    if (CollectionUtils.isNotEmpty(collection)) {
                        target.put(col.getName(), collection);
                    }
                } else if (value instanceof Map<?,?> map) {
                    if (MapUtils.isNotEmpty(map)) {
                        target.put(col.getName(), map);
                    }
                } else {
                    target.put(col.getName(), value);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object getValue(ResultSet rs, ColumnVcf column) throws SQLException {
        // Checks run in a fixed order: a set type wins over an element type, which wins over
        // subcolumns. A column with none of these throws.
        if (column.getType() != null) {
            return rs.getObject(column.getName());
        }
        if (column.getElementType() != null) {
            Array array = rs.getArray(column.getName());
            // SQL NULL becomes an immutable empty list, which the caller then drops.
            if (array == null) {
                return List.of();
            }
            return Arrays.asList((Object[]) array.getArray());
        }
        if (CollectionUtils.isNotEmpty(column.getSubcolumns())) {
            List<Map<String, Object>> list = new ArrayList<>();
            // The cast assumes the DuckDB driver, since struct fields are read through
            // DuckDBStruct below.
            DuckDBArray value = (DuckDBArray) rs.getArray(column.getName());
            if (value == null) {
                return List.of();
            }
            Iterable<?> entries;
            Object arrayData = value.getArray();
            // The driver may return the array data as an Object[] or as a List, and both are
            // iterated the same way. Anything else, including null, stops with an exception that
            // names the runtime type.
            if (arrayData instanceof Object[] arr) {
                entries = Arrays.asList(arr);
            } else if (arrayData instanceof List<?> arrList) {
                entries = arrList;
            } else {
                String typeName = arrayData != null ? arrayData.getClass().getName() : "null";
                throw new IllegalStateException("Unexpected array data type: " + typeName);
            }
            for (Object entryObj : entries) {
                // Each element must be a struct. Its field map is used as the row entry, and any
                // field holding a DuckDBArray is replaced through the entry by a List. Arrays
                // nested deeper inside struct fields are left unconverted.
                DuckDBStruct entryObjTyped = (DuckDBStruct) entryObj;
                Map<String, Object> entry = entryObjTyped.getMap();
                for (Map.Entry<String, Object> e : entry.entrySet()) {
                    if (e.getValue() instanceof DuckDBArray) {
                        DuckDBArray arr = (DuckDBArray) e.getValue();
                        e.setValue(Arrays.asList((Object[]) arr.getArray()));
                    }
                }
                list.add(entry);
            }
            return list;
        }
        throw new IllegalStateException("Column type not defined for column: " + column.getName());
    }
}
