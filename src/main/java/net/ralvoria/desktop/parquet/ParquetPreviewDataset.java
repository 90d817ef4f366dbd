/*
 * Carries a preview of a local Parquet file as a read-only table dataset: import and sample
 * identifiers, the source path, column definitions, row maps, materialization status and file
 * metadata. It also supplies the fixed descriptors that the desktop table layer reads through
 * DesktopTableDataset.
 */
package net.ralvoria.desktop.parquet;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.ralvoria.desktop.table.core.DesktopTableDataset;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;
import net.ralvoria.service.vcfbrowser.VcfTableColumn;

public record ParquetPreviewDataset(
        String importId,
        String samplePublicId,
        String sampleName,
        String sourceId,
        String databaseId,
        Path originalPath,
        List<VcfTableColumn> columns,
        List<Map<String, Object>> rows,
        VcfMaterializationStatus materializationStatus,
        ParquetFileMetadata metadata
) implements DesktopTableDataset {
    public ParquetPreviewDataset {
        // Null column or row lists become empty lists. Non-null ones are copied with List.copyOf,
        // so later changes to the caller's list do not show here, and a null element throws
        // NullPointerException.
        columns = columns == null ? List.of() : List.copyOf(columns);
        rows = rows == null ? List.of() : List.copyOf(rows);
    }

    @Override
    public String editorType() {
        return "table";
    }

    @Override
    public String artifactFileType() {
        return "PARQUET";
    }

    @Override
    public String artifactRole() {
        return "DATAFRAME_TABLE";
    }

    @Override
    public String semanticContentType() {
        return "parquet-preview";
    }

    @Override
    public String toolName() {
        return "ralvoria-desktop-parquet";
    }

    @Override
    public String statusUrl() {
        // importId is concatenated unescaped, so a null importId puts the text "null" into the
        // path.
        return "/api-x/v1/desktop/local-parquets/imports/" + importId + "/status";
    }
}
