/*
 * Exposes HTTP endpoints that open a local file or folder and then serve views of the import they
 * create. A file import goes first to the Parquet handler, then to the BED handler, and otherwise
 * is imported as a VCF. The VCF dataset is stored in the registry under its importId, and every
 * later /imports/{importId} call looks it up there, failing with IllegalArgumentException when it
 * is absent. Status, capabilities and warnings are recomputed on each call from the dataset and
 * the indexing service's live state. Header and body previews read the original file directly.
 */
package net.ralvoria.desktop.localfiles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import lombok.AllArgsConstructor;

import net.ralvoria.desktop.history.RecentEntryService;
import net.ralvoria.desktop.vcf.ImportedDatasetRegistry;
import net.ralvoria.desktop.vcf.VcfFileMetadata;
import net.ralvoria.desktop.vcf.VcfImportService;
import net.ralvoria.desktop.vcf.VcfIndexMetadata;
import net.ralvoria.desktop.vcf.VcfIndexedRegionService;
import net.ralvoria.desktop.vcf.VcfIndexingService;
import net.ralvoria.desktop.vcf.VcfPreviewDataset;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationState;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;
import net.ralvoria.service.vcfbrowser.VcfQcStats;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api-x/v1/desktop/local-files")
@AllArgsConstructor
public class LocalFileImportController {
    /**
     * Lombok builds the constructor from these fields in declaration order, and
     * LocalFileImportController__BeanDefinitions calls it with arguments in that same order, so
     * reordering or adding fields changes both.
     */
    private final LocalBedController localBedController;
    private final LocalParquetController localParquetController;
    private final VcfImportService vcfImportService;
    private final VcfMaterializationService materializationService;
    /**
     * Shared lookup from importId to dataset: importLocalFile adds entries, deleteImport removes
     * them, and every per-import endpoint reads from it.
     */
    private final ImportedDatasetRegistry registry;
    private final VcfIndexedRegionService indexedRegionService;
    private final VcfIndexingService indexingService;
    private final RecentEntryService recentEntryService;
    private final FolderImportService folderImportService;

    @PostMapping(value = "/import", consumes = MediaType.APPLICATION_JSON_VALUE)
    public LocalFileImportResponse importLocalFile(@RequestBody LocalFileImportRequest request) {
        // A null body, a null path, or an empty or whitespace-only path is rejected before Path.of
        // is reached.
        if (request == null || request.path() == null || request.path().isBlank()) {
            throw new IllegalArgumentException("Missing local file path.");
        }
        Path path = Path.of(request.path());
        LocalFileImportResponse response;
        // Parquet is tried before BED, and anything neither claims falls through to the VCF
        // importer, so the VCF branch has no extension check of its own.
        if (localParquetController.supports(path)) {
            response = localParquetController.importPath(path);
        } else if (localBedController.supports(path)) {
            response = localBedController.importPath(path);
        } else {
            // request.liftover() is never null here because the request record replaces a missing
            // value with false.
            VcfPreviewDataset dataset = vcfImportService.importVcf(path, null, request.liftover());
            // Registration makes the importId in statusUrl resolvable; without it every
            // /imports/{importId} call for this file would fail as unknown.
            registry.register(dataset);
            // Indexing is only offered when the importer assigned a size tier.
            if (dataset.metadata().sizeTier() != null) {
                indexingService.startIfEligible(dataset);
            }
            // Only FULL_CACHE files start cache materialization automatically; other access modes
            // can start it later through materializeFullImport.
            if ("FULL_CACHE".equals(dataset.metadata().accessMode())) {
                materializationService.start(dataset.materializationInput());
            }
            VcfFileMetadata metadata = dataset.metadata();
            // Index status and access mode come from the indexing service rather than the import
            // metadata, so they reflect any index work started just above; this access mode is
            // read separately from the metadata value used for the FULL_CACHE check.
            VcfIndexMetadata indexStatus = indexingService.indexStatus(dataset);
            String accessMode = indexingService.accessMode(dataset);
            // For VCFs, samplePublicId fills both the sample and workspace slots, databaseId fills
            // fileLocation, canceled is false and fileType is PARQUET; statusUrl points at
            // importStatus below.
            response = new LocalFileImportResponse(
                    false,
                    dataset.samplePublicId(),
                    dataset.samplePublicId(),
                    dataset.sourceId(),
                    "vcf",
                    "PARQUET",
                    dataset.databaseId(),
                    dataset.importId(),
                    "/api-x/v1/desktop/local-files/imports/" + dataset.importId() + "/status",
                    metadata.format(),
                    accessMode,
                    metadata.largeFile(),
                    metadata.largeFileReason(),
                    metadata.sizeTier(),
                    metadata.genomeBuild(),
                    metadata.genomeBuildSource(),
                    metadata.genomeBuildAssumed(),
                    metadata.originalGenomeBuild(),
                    metadata.liftoverApplied(),
                    metadata.liftoverVariantsExcluded(),
                    indexStatus,
                    metadata.estimatedVariantCount(),
                    metadata.estimatedSourceRecordCount(),
                    metadata.samples(),
                    metadata.headerSummary(),
                    capabilities(dataset, accessMode, indexStatus),
                    warnings(dataset, indexStatus, accessMode),
                    metadata.openPlan(),
                    dataset.rows());
        }
        // Recorded for all three branches, and only after the import returned normally; an
        // exception from any importer skips it.
        recentEntryService.recordLocalFileOpened(path, response);
        return response;
    }

    @PostMapping(value = "/import-folder", consumes = MediaType.APPLICATION_JSON_VALUE)
    public LocalFolderImportResponse importLocalFolder(@RequestBody LocalFileImportRequest request) {
        if (request == null || request.path() == null || request.path().isBlank()) {
            throw new IllegalArgumentException("Missing local folder path.");
        }
        Path path = Path.of(request.path());
        // Folder scanning and per-file import are left to the folder service; as with single
        // files, the folder is added to recent entries only on success.
        LocalFolderImportResponse response = folderImportService.importFolder(
                path,
                request.liftover());
        recentEntryService.recordLocalFolderOpened(path, response);
        return response;
    }

    @PostMapping(value = "/imports/{importId}/regions", consumes = MediaType.APPLICATION_JSON_VALUE)
    public LocalFileRegionResponse loadIndexedRegion(
            @PathVariable String importId,
            @RequestBody LocalFileRegionRequest request) {
        VcfPreviewDataset dataset = registry.findByImportId(importId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown local import: " + importId));
        // Region loading, including any checks on chromosome and bounds, is left to the indexed
        // region service.
        return indexedRegionService.loadRegion(dataset, request);
    }

    /**
     * Returns up to {@code limit} raw VCF body lines for the requested region
     * of an import.
     */
    @PostMapping(value = "/imports/{importId}/regions/raw", consumes = MediaType.APPLICATION_JSON_VALUE)
    public VcfRawBodyPreview loadIndexedRegionRaw(
            @PathVariable String importId,
            @RequestBody LocalFileRegionRequest request,
            @RequestParam(defaultValue = "500") int limit) {
        VcfPreviewDataset dataset = registry.findByImportId(importId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown local import: " + importId));
        // limit, defaulting to 500, is handed to the region service unchanged, unlike bodyPreview,
        // which clamps its own limit.
        return indexedRegionService.loadRawRange(dataset, request, limit);
    }

    @PostMapping("/imports/{importId}/materialize")
    public LocalFileImportStatusResponse materializeFullImport(@PathVariable String importId) {
        VcfPreviewDataset dataset = registry.findByImportId(importId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown local import: " + importId));
        // Starts caching regardless of the access mode chosen at import, then reuses importStatus,
        // which looks the dataset up again, so the response shows the state just after the start
        // call.
        materializationService.start(dataset.materializationInput());
        return importStatus(importId);
    }

    /**
     * Restarts indexing for an import and returns its current status.
     */
    @PostMapping("/imports/{importId}/reindex")
    public LocalFileImportStatusResponse retryIndexing(@PathVariable String importId) {
        VcfPreviewDataset dataset = registry.findByImportId(importId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown local import: " + importId));
        // The returned status is read right after the retry call, so it may still show the
        // previous index state if the retry works in the background.
        indexingService.retryIndexing(dataset);
        return importStatus(importId);
    }

    @GetMapping("/imports/{importId}/status")
    public LocalFileImportStatusResponse importStatus(@PathVariable String importId) {
        VcfPreviewDataset dataset = registry.findByImportId(importId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown local import: " + importId));
        VcfMaterializationStatus status = dataset.materializationStatus();
        VcfFileMetadata metadata = dataset.metadata();
        VcfIndexMetadata indexStatus = indexingService.indexStatus(dataset);
        String accessMode = indexingService.accessMode(dataset);
        // displayName is only the final path element, and progressPercent uses the
        // materialization's own row estimate, not the metadata variant estimate.
        return new LocalFileImportStatusResponse(
                dataset.importId(),
                dataset.databaseId(),
                dataset.samplePublicId(),
                dataset.originalPath().getFileName().toString(),
                state(status, indexStatus, accessMode),
                phase(status, indexStatus, accessMode),
                status.rowsMaterialized(),
                status.sourceRecordsScanned(),
                status.estimatedRowCount(),
                status.estimatedSourceRecords(),
                status.finalRowCount(),
                progressPercent(status, status.estimatedRowCount()),
                status.ready(),
                metadata.format(),
                accessMode,
                metadata.largeFile(),
                metadata.largeFileReason(),
                metadata.sizeTier(),
                metadata.genomeBuild(),
                metadata.genomeBuildSource(),
                metadata.genomeBuildAssumed(),
                metadata.originalGenomeBuild(),
                metadata.liftoverApplied(),
                metadata.liftoverVariantsExcluded(),
                metadata.liftoverFailureLogPath(),
                indexStatus,
                metadata.samples(),
                capabilities(dataset, accessMode, indexStatus),
                warnings(dataset, indexStatus, accessMode),
                metadata.openPlan(),
                message(status, indexStatus),
                status.startedAt(),
                status.updatedAt());
    }

    @GetMapping("/imports/{importId}/stats")
    public VcfQcStats importStats(@PathVariable String importId) {
        VcfPreviewDataset dataset = registry.findByImportId(importId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown local import: " + importId));
        // Stats from the full cache take precedence over preview stats; when neither exists the
        // client gets 404 instead of an empty object.
        VcfQcStats fullStats = dataset.materializationStatus().stats();
        if (fullStats != null) {
            return fullStats;
        }
        VcfQcStats previewStats = dataset.previewStats();
        if (previewStats != null) {
            return previewStats;
        }
        throw new ResponseStatusException(
                HttpStatus.NOT_FOUND,
                "Statistics not yet available for import " + importId);
    }

    /**
     * Returns the verbatim VCF header lines (all leading lines starting with '#').
     * Works for both plain-text VCFs and gzip-compressed ones.
     */
    @GetMapping(value = "/imports/{importId}/header", produces = MediaType.APPLICATION_JSON_VALUE)
    public Map<String, Object> importHeader(@PathVariable String importId) {
        VcfPreviewDataset dataset = registry.findByImportId(importId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown local import: " + importId));
        Path path = dataset.originalPath();
        List<String> lines = new ArrayList<>();
        boolean truncated = false;
        // Reads the original file on every call rather than cached metadata, so a moved or deleted
        // source surfaces as the IOException below.
        try (BufferedReader reader = openDecompressedReader(path)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Stops at the first line not starting with #, so # lines that appear after data
                // are never returned.
                if (!line.startsWith("#")) break;
                // truncated becomes true only when a 10,001st header line exists; a header of
                // exactly 10,000 lines is returned whole with truncated false.
                if (lines.size() >= HEADER_LINE_CAP) {
                    truncated = true;
                    break;
                }
                lines.add(line);
            }
        } catch (IOException e) {
            throw new IllegalStateException(
                    "Could not read VCF header from " + path.getFileName() + ": " + e.getMessage(), e);
        }
        // Map.of and List.copyOf both give immutable results.
        return Map.of("lines", List.copyOf(lines), "truncated", truncated);
    }

    /**
     * Caps how many header lines one importHeader response carries.
     */
    private static final int HEADER_LINE_CAP = 10_000;
    /**
     * Upper bound for bodyPreview limits; the lower bound is 1.
     */
    private static final int BODY_PREVIEW_MAX_LINES = 2_000;

    /**
     * Returns up to {@code limit} non-header data lines, verbatim, starting
     * from the top of the VCF. The limit is clamped to the range
     * 1..{@value #BODY_PREVIEW_MAX_LINES}.
     */
    @GetMapping(value = "/imports/{importId}/body-preview", produces = MediaType.APPLICATION_JSON_VALUE)
    public VcfRawBodyPreview bodyPreview(
            @PathVariable String importId,
            @RequestParam(defaultValue = "200") int limit) {
        VcfPreviewDataset dataset = registry.findByImportId(importId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown local import: " + importId));
        Path path = dataset.originalPath();
        // Clamps the limit: 0 or a negative value becomes 1, 5000 becomes 2000, and 200 stays 200.
        int effectiveLimit = Math.min(Math.max(limit, 1), BODY_PREVIEW_MAX_LINES);
        List<String> lines = new ArrayList<>();
        boolean truncated = false;
        try (BufferedReader reader = openDecompressedReader(path)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Skips every # line wherever it occurs, not just the leading header, so only data
                // lines count toward the limit.
                if (line.startsWith("#")) continue;
                // Checking before adding means one extra line is read to prove more data exists:
                // with limit 2 and exactly 2 data lines truncated stays false, with 3 it becomes
                // true.
                if (lines.size() >= effectiveLimit) {
                    truncated = true;
                    break;
                }
                lines.add(line);
            }
        } catch (IOException e) {
            throw new IllegalStateException(
                    "Could not read VCF body from " + path.getFileName() + ": " + e.getMessage(), e);
        }
        // HEAD marks a preview taken from the top of the file; the remaining three fields are left
        // null here.
        return new VcfRawBodyPreview(
                List.copyOf(lines),
                truncated,
                "HEAD",
                null,
                null,
                null);
    }

    /**
     * Compression is decided by file name alone, with a 64 KiB inflater buffer; the UTF-8 reader
     * replaces malformed bytes rather than failing.
     */
    private static BufferedReader openDecompressedReader(Path path) throws IOException {
        InputStream raw = Files.newInputStream(path);
        InputStream stream = isGzip(path) ? new GZIPInputStream(raw, 64 * 1024) : raw;
        return new BufferedReader(
                new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    @DeleteMapping("/imports/{importId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteImport(@PathVariable String importId) {
        // Once the entry is removed, every later /imports/{importId} call for this id fails as
        // unknown.
        registry.deregister(importId);
    }

    /**
     * Case-insensitive extension check: sample.VCF.GZ and sample.vcf.bgz are read as gzip,
     * sample.vcf as plain text; BGZF output is gzip-compatible, so GZIPInputStream reads it.
     */
    private static boolean isGzip(Path path) {
        String name = path.getFileName().toString().toLowerCase();
        return name.endsWith(".gz") || name.endsWith(".bgz");
    }

    /**
     * cacheReady needs a non-null, ready status. regionReady holds only for INDEXED_REGION while
     * the cache is not ready, so once caching finishes, region queries switch off and filtering
     * rests on the cache. rawRangeReady needs a current tbi index. Expanded genotype columns need
     * more than one sample and genotype mode expanded. Example: INDEXED_REGION, status RUNNING,
     * and a current tbi index give true for regionQueryReady, filteringReady and rawRangeReady,
     * but false for fullDatasetFilteringReady.
     */
    private Map<String, Object> capabilities(VcfPreviewDataset dataset, String accessMode, VcfIndexMetadata indexStatus) {
        VcfMaterializationStatus status = dataset.materializationStatus();
        VcfFileMetadata metadata = dataset.metadata();
        boolean cacheReady = status != null && status.ready();
        boolean hasManySamples = metadata.samples().size() > 1;
        boolean regionReady = "INDEXED_REGION".equals(accessMode) && !cacheReady;
        boolean rawRangeReady = "current".equals(indexStatus.state()) && "tbi".equals(indexStatus.kind());
        return Map.ofEntries(
                Map.entry("previewReady", true),
                Map.entry("interactiveReady", true),
                Map.entry("previewFilteringReady", true),
                Map.entry("regionQueryReady", regionReady),
                Map.entry("filteringReady", cacheReady || regionReady),
                Map.entry("distinctReady", cacheReady || regionReady),
                Map.entry("currentResultFilteringReady", true),
                Map.entry("fullDatasetFilteringReady", cacheReady),
                Map.entry("cacheReady", cacheReady),
                Map.entry("cacheMaterializationAvailable", true),
                Map.entry("fullTextReady", false),
                Map.entry("rawRangeReady", rawRangeReady),
                Map.entry("genotypeSampleSwitchReady", false),
                Map.entry("expandedGenotypeColumnsReady", hasManySamples && "expanded".equals(metadata.genotypeMode())),
                Map.entry("annotationReady", cacheReady),
                Map.entry("annotationLayerCount", dataset.layers().size()));
    }

    /**
     * Queued imports report index progress first: building gives INDEXING and failed gives
     * INDEXING_FAILED. Otherwise the access mode decides, so a current index with INDEXED_REGION
     * gives INDEXED_READY, and any mode besides the two named gives QUEUED. Once caching leaves
     * QUEUED, the enum name (RUNNING, READY, FAILED) wins over any index state.
     */
    private String state(VcfMaterializationStatus status, VcfIndexMetadata indexStatus, String accessMode) {
        return switch (status.state()) {
            case QUEUED -> "building".equals(indexStatus.state()) ? "INDEXING"
                       : "failed".equals(indexStatus.state()) ? "INDEXING_FAILED"
                       : switch (accessMode) {
                case "INDEXED_REGION" -> "INDEXED_READY";
                case "PREVIEW_ONLY" -> "PREVIEW_ONLY";
                default -> status.state().name();
            };
            default -> status.state().name();
        };
    }

    /**
     * Mirrors state() with lowercase labels, but a queued import with no special index state or
     * access mode reads preview-ready rather than queued. With no default case the compiler
     * requires every materialization state to be covered, so a new state needs a new branch.
     */
    private String phase(VcfMaterializationStatus status, VcfIndexMetadata indexStatus, String accessMode) {
        return switch (status.state()) {
            case QUEUED -> switch (indexStatus.state()) {
                case "building" -> "index-building";
                case "failed" -> "index-failed";
                default -> switch (accessMode) {
                    case "INDEXED_REGION" -> "indexed-ready";
                    case "PREVIEW_ONLY" -> "preview-only";
                    default -> "preview-ready";
                };
            };
            case RUNNING -> "cache-materializing";
            case READY -> "cache-ready";
            case FAILED -> "cache-failed";
        };
    }

    /**
     * While caching is queued and the index is building, failed or current, the index message is
     * shown; in any other case, such as another index state or a running cache, the
     * materialization message is.
     */
    private String message(VcfMaterializationStatus status, VcfIndexMetadata indexStatus) {
        if (status.state() == VcfMaterializationState.QUEUED
                && ("building".equals(indexStatus.state())
                    || "failed".equals(indexStatus.state())
                    || "current".equals(indexStatus.state()))) {
            return indexStatus.message();
        }
        return status.message();
    }

    /**
     * The identity check, not equals, tests whether the live index status is the very object
     * captured at import; if so, the import-time warnings are returned untouched.
     */
    private List<String> warnings(VcfPreviewDataset dataset, VcfIndexMetadata indexStatus, String accessMode) {
        VcfFileMetadata metadata = dataset.metadata();
        if (indexStatus == metadata.indexStatus()) {
            return metadata.warnings();
        }
        List<String> warnings = new ArrayList<>(metadata.warnings());
        // List.remove(Object) drops only the first warning equal to the import-time index message.
        warnings.remove(metadata.indexStatus().message());
        // Drop import-time size/index warnings; the relevant ones are re-derived below
        // from the current index status.
        warnings.removeIf(warning ->
                warning.startsWith("This large file is not cached automatically")
                        || warning.startsWith("This large VCF has no usable index")
                        || warning.startsWith("Large indexed file opened in regional mode")
                        || warning.startsWith("Sidecar index is stale"));
        // At most one fresh warning is added, or two for a failed index, checked in the order
        // building, failed, then regional mode.
        if ("building".equals(indexStatus.state())) {
            warnings.add("A genomic index is being created in the background; filters and sorting currently apply only to preview rows.");
        } else if ("failed".equals(indexStatus.state())) {
            warnings.add(indexStatus.message());
            warnings.add("Index-backed access is unavailable; provide a coordinate-sorted VCF/BGZF VCF or request full DuckDB cache materialization.");
        } else if ("INDEXED_REGION".equals(accessMode)) {
            warnings.add("Large indexed file opened in regional mode; filters, sorting and counts apply only to the loaded region.");
        }
        return List.copyOf(warnings);
    }

    /**
     * Returns null when there is no positive estimate, otherwise the share clamped to 0..100: 250
     * of 1000 rows gives 25.0, and 1200 of 1000 gives 100.0 because the estimate was low.
     */
    private Double progressPercent(VcfMaterializationStatus status, Long estimatedVariantCount) {
        if (estimatedVariantCount == null || estimatedVariantCount <= 0) {
            return null;
        }
        double percent = (100d * status.rowsMaterialized()) / estimatedVariantCount;
        return Math.max(0d, Math.min(100d, percent));
    }
}
