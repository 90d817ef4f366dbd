/*
 * Two grouping kinds, source and population, as plain constants.
 */
package net.ralvoria.vbrowser.table.model;

public enum GroupType {
    SOURCE, POPULATION
}
