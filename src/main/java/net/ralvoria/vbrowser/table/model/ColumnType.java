/*
 * Enumerates the kinds of value a table column can hold.
 */
package net.ralvoria.vbrowser.table.model;

public enum ColumnType {
    STRING, INTEGER, FLOAT, BOOLEAN, ENUM, FREQUENCY, TEXT
}
