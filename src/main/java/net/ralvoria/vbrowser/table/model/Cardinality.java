/*
 * Package-private enum of three cardinality values, usable only inside this package.
 */
package net.ralvoria.vbrowser.table.model;

enum Cardinality {
    SINGLE, LIST, PER_TRANSCRIPT
}
