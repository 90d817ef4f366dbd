/*
 * Package-private tags recording where a value came from.
 */
package net.ralvoria.vbrowser.table.model;

enum ValueOrigin {
    VCF,
    ANNOTATION,
    DERIVED,
    IMPUTED,
    USER_EDITED;
}
