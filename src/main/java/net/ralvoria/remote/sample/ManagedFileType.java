/*
 * Kinds of managed file, sent as the fileType parameter or form part.
 */
package net.ralvoria.remote.sample;

public enum ManagedFileType {
    BED_TARGET,
    DOCX_TEMPLATE
}
