/*
 * Identifies a chromosome window, with a label, to load from an indexed import.
 */
package net.ralvoria.desktop.localfiles;

public record LocalFileRegionRequest(
        String chromosome,
        Integer start,
        Integer end,
        String label) {}
