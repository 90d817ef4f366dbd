/*
 * Exposes locally imported Parquet tables to the desktop API. importPath reads a file through
 * ParquetImportService, registers the resulting dataset in ParquetDatasetRegistry and turns it
 * into an import response. The HTTP endpoints then look the dataset up by import id to report
 * status, start cache materialization or remove it. Status, phase, progress and capability flags
 * are all derived from the dataset's shared VcfMaterializationStatus, so they change as
 * materialization advances.
 */
package net.ralvoria.desktop.localfiles;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.parquet.ParquetDatasetRegistry;
import net.ralvoria.desktop.parquet.ParquetFileMetadata;
import net.ralvoria.desktop.parquet.ParquetImportService;
import net.ralvoria.desktop.parquet.ParquetPreviewDataset;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationState;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api-x/v1/desktop/local-parquets")
@RequiredArgsConstructor
public class LocalParquetController {

    private final ParquetImportService imports;
    private final ParquetDatasetRegistry registry;
    private final VcfMaterializationService materializationService;

    /**
     * Not mapped to a route; it decides by file name alone, using the import service's
     * case-insensitive .parquet suffix check.
     */
    public boolean supports(Path path) {
        return imports.supports(path);
    }

    public LocalFileImportResponse importPath(Path path) {
        return importPath(path, null);
    }

    /**
     * The dataset is registered before the response is built, so its import id resolves in the
     * status, materialize and delete endpoints as soon as this returns. A non-null override
     * replaces the generated sample id verbatim. Inspection failures surface as
     * IllegalArgumentException from the import service, and in that case nothing is registered.
     */
    public LocalFileImportResponse importPath(Path path, String samplePublicIdOverride) {
        ParquetPreviewDataset dataset = imports.importParquet(path, samplePublicIdOverride);
        registry.register(dataset);
        ParquetFileMetadata metadata = dataset.metadata();
        // LinkedHashMap keeps format ahead of columnCount in the serialized header.
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("format", "parquet");
        header.put("columnCount", dataset.columns().size());
        // The sample public id and the row count each fill two positions. The rows are the preview
        // rows captured at import, at most 200.
        return new LocalFileImportResponse(
                false,
                dataset.samplePublicId(),
                dataset.samplePublicId(),
                dataset.sourceId(),
                dataset.editorType(),
                dataset.artifactFileType(),
                dataset.databaseId(),
                dataset.importId(),
                dataset.statusUrl(),
                metadata.format(),
                metadata.accessMode(),
                metadata.largeFile(),
                metadata.largeFileReason(),
                null,
                metadata.genomeBuild(),
                metadata.genomeBuildSource(),
                metadata.genomeBuildAssumed(),
                null,
                false,
                null,
                metadata.indexStatus(),
                metadata.estimatedRowCount(),
                metadata.estimatedRowCount(),
                List.of(),
                header,
                capabilities(dataset),
                metadata.warnings(),
                metadata.openPlan(),
                dataset.rows()
        );
    }

    /**
     * Builds a fresh snapshot on each call from the live status object held by the registered
     * dataset. An unknown import id throws IllegalArgumentException from source.
     */
    @GetMapping("/imports/{importId}/status")
    public LocalFileImportStatusResponse status(@PathVariable String importId) {
        ParquetPreviewDataset dataset = source(importId);
        VcfMaterializationStatus status = dataset.materializationStatus();
        ParquetFileMetadata metadata = dataset.metadata();
        return new LocalFileImportStatusResponse(
                dataset.importId(),
                dataset.databaseId(),
                dataset.samplePublicId(),
                dataset.originalPath().getFileName().toString(),
                state(status),
                phase(status),
                status.rowsMaterialized(),
                status.sourceRecordsScanned(),
                status.estimatedRowCount(),
                status.estimatedSourceRecords(),
                status.finalRowCount(),
                progress(status),
                status.ready(),
                metadata.format(),
                metadata.accessMode(),
                metadata.largeFile(),
                metadata.largeFileReason(),
                null,
                metadata.genomeBuild(),
                metadata.genomeBuildSource(),
                metadata.genomeBuildAssumed(),
                null,
                false,
                null,
                null,
                metadata.indexStatus(),
                List.of(),
                capabilities(dataset),
                metadata.warnings(),
                metadata.openPlan(),
                status.message(),
                status.startedAt(),
                status.updatedAt()
        );
    }

    /**
     * Hands the materialization service the same status object, columns and original path that
     * were used at import, then answers with the current status snapshot.
     */
    @PostMapping("/imports/{importId}/materialize")
    public LocalFileImportStatusResponse materialize(@PathVariable String importId) {
        ParquetPreviewDataset dataset = source(importId);
        materializationService.startParquetMaterialization(dataset.materializationStatus(), dataset.columns(), dataset.originalPath());
        return status(importId);
    }

    /**
     * Still returns 204 for an unknown id, because the registry ignores ids it does not hold.
     */
    @DeleteMapping("/imports/{importId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteImport(@PathVariable String importId) {
        registry.deregister(importId);
    }

    private ParquetPreviewDataset source(String importId) {
        return registry.findByImportId(importId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown local Parquet import: " + importId));
    }

    /**
     * Preview, interactive and current-result filtering are always reported as available. Only
     * full-dataset filtering and the cache flag wait for the status to be ready. Map.of yields an
     * immutable map with no fixed key order.
     */
    private Map<String, Object> capabilities(ParquetPreviewDataset dataset) {
        boolean cacheReady = dataset.materializationStatus().ready();
        return Map.of(
                "previewReady", true,
                "interactiveReady", true,
                "currentResultFilteringReady", true,
                "fullDatasetFilteringReady", cacheReady,
                "cacheReady", cacheReady,
                "cacheMaterializationAvailable", true
        );
    }

    private String state(VcfMaterializationStatus status) {
        return status.state().name();
    }

    /**
     * Listing every state without a default makes this switch expression exhaustive, so a new
     * VcfMaterializationState constant must be mapped here before the class compiles.
     */
    private String phase(VcfMaterializationStatus status) {
        return switch (status.state()) {
            case QUEUED -> "preview-ready";
            case RUNNING -> "cache-materializing";
            case READY -> "cache-ready";
            case FAILED -> "cache-failed";
        };
    }

    /**
     * Returns a percentage only while RUNNING with a positive estimate, otherwise null. Example:
     * 250 rows materialized of an estimate of 1000 gives 25.0, and 1200 of 1000 is capped at
     * 100.0.
     */
    private Double progress(VcfMaterializationStatus status) {
        Long estimate = status.estimatedRowCount();
        if (estimate == null || estimate <= 0 || status.state() != VcfMaterializationState.RUNNING) {
            return null;
        }
        return Math.min(100.0, 100.0 * status.rowsMaterialized() / estimate);
    }
}
