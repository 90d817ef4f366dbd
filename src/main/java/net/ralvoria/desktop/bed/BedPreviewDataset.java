/*
 * Wraps a parsed BED or BigBed table for the desktop table layer. The compact constructor turns
 * null columns or rows into empty lists and copies the rest. The format in metadata switches the
 * artifact type and content type, and the identifier columns are the three interval coordinates.
 */
package net.ralvoria.desktop.bed;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.ralvoria.desktop.table.core.DesktopTableDataset;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;
import net.ralvoria.service.vcfbrowser.VcfTableColumn;

public record BedPreviewDataset(
        String importId,
        String samplePublicId,
        String sampleName,
        String sourceId,
        String databaseId,
        Path originalPath,
        List<VcfTableColumn> columns,
        List<Map<String, Object>> rows,
        VcfMaterializationStatus materializationStatus,
        BedFileMetadata metadata
) implements DesktopTableDataset {
    /**
     * Copies make later changes to the caller's lists invisible here.
     */
    public BedPreviewDataset {
        columns = columns == null ? List.of() : List.copyOf(columns);
        rows = rows == null ? List.of() : List.copyOf(rows);
    }

    @Override
    public String editorType() {
        return "bed";
    }

    @Override
    public String artifactFileType() {
        // Only the exact lowercase format bigbed selects BIGBED; anything else is BED.
        return "bigbed".equals(metadata.format()) ? "BIGBED" : "BED";
    }

    @Override
    public String artifactRole() {
        return "GENOMIC_INTERVAL_TABLE";
    }

    @Override
    public String semanticContentType() {
        return "bigbed".equals(metadata.format()) ? "bigbed-region" : "bed-preview";
    }

    @Override
    public String toolName() {
        return "ralvoria-desktop-bed";
    }

    @Override
    public String statusUrl() {
        // The import id is inserted into the path as is.
        return "/api-x/v1/desktop/local-beds/imports/" + importId + "/status";
    }

    @Override
    public String tableVariantType() {
        return "GENOMIC_INTERVAL";
    }

    @Override
    public List<String> identifierColumnIds() {
        return List.of("chrom", "chromStart", "chromEnd");
    }
}
