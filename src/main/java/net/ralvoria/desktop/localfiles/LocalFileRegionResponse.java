/*
 * Reports which window was loaded into which database and how many rows were loaded.
 */
package net.ralvoria.desktop.localfiles;

public record LocalFileRegionResponse(
        String databaseId,
        String windowId,
        String scopeType,
        String label,
        String chromosome,
        int start,
        int end,
        long rowsLoaded) {}
