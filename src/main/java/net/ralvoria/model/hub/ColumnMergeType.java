/*
 * Seven column merge modes; only the constant names are defined here.
 */
package net.ralvoria.model.hub;

public enum ColumnMergeType {
    FIRST,
    SUM,
    AVG,
    LIST,
    SET,
    MIN,
    MAX
}
