package net.ralvoria.desktop.localfiles;

import java.util.List;

/**
 * Result of importing a folder as a single workspace, with one entry
 * per file found in it.
 */
public record LocalFolderImportResponse(
        boolean canceled,
        String samplePublicId,
        String workspaceId,
        String sampleName,
        String folderPath,
        int fileCount,
        List<FileEntry> files,
        List<String> warnings) {
    /**
     * One entry per file found in the folder; imported and viewable are separate flags.
     */
    public record FileEntry(
            String fileName,
            String fileType,
            String sourceId,
            boolean imported,
            boolean viewable,
            String error) {}
}
