/*
 * Two text styles, default and monospace, for displayed text.
 */
package net.ralvoria.vbrowser.table.model;

public enum TextStyle {
    DEFAULT,
    MONOSPACE
}
