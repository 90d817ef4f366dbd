/*
 * Enumerates the six filter kinds a FilterDefinition can declare through its type field.
 */
package net.ralvoria.vbrowser.table.model;

public enum FilterType {
    VALUE, RANGE, MULTISELECT, TEXT, SYMBOL, BOOLEAN_TOGGLE
}
