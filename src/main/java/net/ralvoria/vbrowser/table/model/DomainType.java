/*
 * Enumerates three domain kinds, closed, open and any, as plain constants.
 */
package net.ralvoria.vbrowser.table.model;

public enum DomainType {
    CLOSED, OPEN, ANY
}
