/*
 * Units in which a ColumnWidth value can be measured.
 */
package net.ralvoria.vbrowser.table.model;

public enum ColumnWidthUnit {
    PX, CH
}
