package net.ralvoria.desktop.sample;

import java.nio.file.Path;

import net.ralvoria.desktop.table.core.DesktopTableDataset;

/**
 * One file belonging to a {@link LocalSample}.
 *
 * @param path         path on disk
 * @param displayName  file name shown in the UI
 * @param fileType     local file type
 * @param role         logical role (e.g. PROBAND)
 * @param sourceId     file identifier, unique within the sample
 * @param viewable     true if the file content can be served for viewing
 * @param databaseId   table dataset id — {@code null} for passthrough (non-tabular) files
 * @param statusUrl    table import status URL — {@code null} for passthrough files
 * @param table        the underlying table dataset, or {@code null} for passthrough files
 */
public record LocalFile(
        Path path,
        String displayName,
        String fileType,
        String role,
        String sourceId,
        boolean viewable,
        String databaseId,
        String statusUrl,
        DesktopTableDataset table
) {

    /**
     * Table files are always viewable; name and path come from the dataset's original file.
     */
    public static LocalFile ofTable(DesktopTableDataset dataset, String role) {
        return new LocalFile(
                dataset.originalPath(),
                dataset.originalPath().getFileName().toString(),
                dataset.artifactFileType(),
                role,
                dataset.sourceId(),
                true,
                dataset.databaseId(),
                dataset.statusUrl(),
                dataset
        );
    }

    /**
     * The stored path is made absolute and normalized, but the display name comes from the path as
     * given.
     */
    public static LocalFile passthrough(Path path, String fileType, String role, String sourceId, boolean viewable) {
        return new LocalFile(
                path.toAbsolutePath().normalize(),
                path.getFileName().toString(),
                fileType,
                role,
                sourceId,
                viewable,
                null,
                null,
                null
        );
    }

    /**
     * Only table-backed files carry a dataset id and status URL; passthrough files have null for
     * both.
     */
    public boolean tableBacked() {
        return table != null;
    }
}
