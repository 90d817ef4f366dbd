/*
 * Kinds of rule a ColorRule declares through its required type field.
 */
package net.ralvoria.vbrowser.table.model;

public enum ColorRuleType {
    GRADIENT, THRESHOLD
}
