/*
 * Imports BED-like files and exposes their status, region and BigBed-window queries, optional full
 * materialization, raw BigBed content and removal under /api-x/v1/desktop/local-beds. importPath,
 * also called directly by the folder importer, imports the file, registers the dataset, starts
 * indexing if eligible and starts materialization when the access mode is FULL_CACHE. Every later
 * endpoint looks the dataset up by import id through source. Status, capabilities, state, phase,
 * message and warnings are recomputed on each call from the dataset's materialization status and
 * the indexing service. While the materialization status is QUEUED, the index status decides what
 * is reported; any other materialization state takes precedence.
 */
package net.ralvoria.desktop.localfiles;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import net.ralvoria.desktop.bed.BedDatasetRegistry;
import net.ralvoria.desktop.bed.BedFileMetadata;
import net.ralvoria.desktop.bed.BedImportService;
import net.ralvoria.desktop.bed.BedIndexedRegionService;
import net.ralvoria.desktop.bed.BedIndexingService;
import net.ralvoria.desktop.bed.BedMaterializationService;
import net.ralvoria.desktop.bed.BedPreviewDataset;
import net.ralvoria.desktop.bed.BigBedWindowRequest;
import net.ralvoria.desktop.vcf.VcfIndexMetadata;
import net.ralvoria.service.vcfbrowser.VcfMaterializationState;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Imports local BED-like files and serves their status, regional queries, BigBed windows and content.
 *
 * <p>Full DuckDB materialization is offered only for files that are neither large nor BigBed;
 * {@code indexStatus} and the capabilities report whether indexed-region access is available yet.
 */
@RestController
@AllArgsConstructor
@RequestMapping("/api-x/v1/desktop/local-beds")
public class LocalBedController {
  private final BedImportService imports;
  private final BedDatasetRegistry registry;
  private final BedIndexingService indexing;
  private final BedMaterializationService materialization;
  private final BedIndexedRegionService regions;

  public boolean supports(Path path) { return imports.supports(path); }

  public LocalFileImportResponse importPath(Path path) { return importPath(path, null); }

  /**
   * Index status, access mode, capabilities and warnings are read only after registration and the
   * start calls, so the response reflects state just after those steps.
   */
  public LocalFileImportResponse importPath(Path path, String samplePublicIdOverride) {
    BedPreviewDataset dataset = imports.importBed(path, samplePublicIdOverride);
    registry.register(dataset);
    indexing.startIfEligible(dataset);
    if ("FULL_CACHE".equals(dataset.metadata().accessMode())) materialization.start(dataset);
    BedFileMetadata metadata = dataset.metadata();
    VcfIndexMetadata index = indexing.indexStatus(dataset);
    // LinkedHashMap keeps the keys in insertion order; contentUrl is omitted rather than stored as
    // null when absent.
    Map<String, Object> header = new LinkedHashMap<>();
    header.put("profile", metadata.schema().profile());
    header.put("schemaSource", metadata.schema().source());
    header.put("fields", metadata.schema().fields());
    if (metadata.contentUrl() != null) header.put("contentUrl", metadata.contentUrl());
    // The sample id fills two positions and the estimated interval count fills two more; several
    // positions are fixed as null, false or an empty list for BED imports.
    return new LocalFileImportResponse(false, dataset.samplePublicId(), dataset.samplePublicId(),
        dataset.sourceId(), "bed", dataset.artifactFileType(), dataset.databaseId(), dataset.importId(),
        dataset.statusUrl(), metadata.format(), indexing.accessMode(dataset), metadata.largeFile(),
        metadata.largeFileReason(), null, metadata.genomeBuild(), metadata.genomeBuildSource(),
        metadata.genomeBuildAssumed(), null, false, null, index, metadata.estimatedIntervalCount(),
        metadata.estimatedIntervalCount(), List.of(), header, capabilities(dataset),
        dynamicWarnings(dataset), metadata.openPlan(), dataset.rows());
  }

  @GetMapping("/imports/{importId}/status")
  public LocalBedImportStatusResponse status(@PathVariable String importId) {
    BedPreviewDataset dataset = source(importId);
    VcfMaterializationStatus cache = dataset.materializationStatus();
    BedFileMetadata metadata = dataset.metadata();
    // progressPercent comes from progress, which is null unless the cache is RUNNING with a
    // positive estimate.
    return new LocalBedImportStatusResponse(dataset.importId(), dataset.databaseId(),
        dataset.samplePublicId(), dataset.originalPath().getFileName().toString(), state(dataset),
        phase(dataset), cache.rowsMaterialized(), metadata.estimatedIntervalCount(),
        progress(cache, metadata.estimatedIntervalCount()), cache.ready(), metadata.format(),
        indexing.accessMode(dataset), metadata.largeFile(), metadata.largeFileReason(),
        metadata.genomeBuild(), metadata.genomeBuildSource(), metadata.genomeBuildAssumed(),
        indexing.indexStatus(dataset), metadata.schema().profile(), metadata.schema().source(),
        metadata.schema().fields(), metadata.contentUrl(), capabilities(dataset),
        dynamicWarnings(dataset), metadata.openPlan(), message(dataset), cache.startedAt(),
        cache.updatedAt());
  }

  @PostMapping(value="/imports/{importId}/regions", consumes=MediaType.APPLICATION_JSON_VALUE)
  public LocalFileRegionResponse region(@PathVariable String importId,
      @RequestBody LocalFileRegionRequest request) {
    // An unknown import id fails in source before any region work starts.
    return regions.loadRegion(source(importId), request);
  }

  @PostMapping(value="/imports/{importId}/windows", consumes=MediaType.APPLICATION_JSON_VALUE)
  public LocalFileRegionResponse bigBedWindow(@PathVariable String importId,
      @RequestBody BigBedWindowRequest request) {
    return regions.loadBigBedWindow(source(importId), request);
  }

  /**
   * BigBed is rejected first, then large files; these are the same two conditions that make
   * cacheMaterializationAvailable false in capabilities.
   */
  @PostMapping("/imports/{importId}/materialize")
  public LocalBedImportStatusResponse materialize(@PathVariable String importId) {
    BedPreviewDataset dataset = source(importId);
    if ("bigbed".equals(dataset.metadata().format())) {
      throw new IllegalArgumentException("BigBed already provides indexed regional access; full automatic scan is not offered.");
    }
    if (dataset.metadata().largeFile()) {
      throw new IllegalArgumentException("Full DuckDB materialization for large BED files is not offered yet; use indexed regional access or convert the file to sorted BGZF BED/BigBed.");
    }
    materialization.start(dataset);
    // The status is recomputed after start is called rather than built from the pre-start dataset.
    return status(importId);
  }

  @GetMapping("/imports/{importId}/content")
  public ResponseEntity<Resource> content(@PathVariable String importId) {
    BedPreviewDataset dataset = source(importId);
    // Only BigBed files are streamed back whole, as application/octet-stream straight from the
    // original path.
    if (!"bigbed".equals(dataset.metadata().format())) {
      throw new IllegalArgumentException("Binary content endpoint is available only for BigBed imports.");
    }
    FileSystemResource resource = new FileSystemResource(dataset.originalPath());
    return ResponseEntity.ok().contentType(MediaType.APPLICATION_OCTET_STREAM).body(resource);
  }

  /**
   * Shared lookup for all endpoints except deleteImport; an unknown id throws
   * IllegalArgumentException.
   */
  private BedPreviewDataset source(String importId) {
    return registry.findByImportId(importId)
        .orElseThrow(() -> new IllegalArgumentException("Unknown local BED import: " + importId));
  }

  private Map<String, Object> capabilities(BedPreviewDataset dataset) {
    boolean cacheReady = dataset.materializationStatus().ready();
    boolean regionReady = "INDEXED_REGION".equals(indexing.accessMode(dataset));
    boolean materializationAvailable = !dataset.metadata().largeFile()
        && !"bigbed".equals(dataset.metadata().format());
    // previewReady, interactiveReady and currentResultFilteringReady are always true; full-dataset
    // filtering and cacheReady both follow the materialization cache. Map.of returns an immutable
    // map.
    return Map.of("previewReady", true, "interactiveReady", true,
        "regionQueryReady", regionReady, "currentResultFilteringReady", true,
        "fullDatasetFilteringReady", cacheReady, "cacheReady", cacheReady,
        "cacheMaterializationAvailable", materializationAvailable);
  }

  /**
   * Examples: cache RUNNING gives "RUNNING"; QUEUED with the index building gives "INDEXING";
   * QUEUED with the index finished and access mode INDEXED_REGION gives "INDEXED_READY"; otherwise
   * "PREVIEW_ONLY".
   */
  private String state(BedPreviewDataset dataset) {
    VcfMaterializationStatus cache = dataset.materializationStatus();
    if (cache.state() != VcfMaterializationState.QUEUED) return cache.state().name();
    String index = indexing.indexStatus(dataset).state();
    if ("building".equals(index)) return "INDEXING";
    if ("failed".equals(index)) return "INDEXING_FAILED";
    return "INDEXED_REGION".equals(indexing.accessMode(dataset)) ? "INDEXED_READY" : "PREVIEW_ONLY";
  }

  /**
   * Same precedence as state but in lower-case phase names; any materialization state other than
   * RUNNING, READY or FAILED falls through to the index checks.
   */
  private String phase(BedPreviewDataset dataset) {
    if (dataset.materializationStatus().state() == VcfMaterializationState.RUNNING) return "cache-materializing";
    if (dataset.materializationStatus().state() == VcfMaterializationState.READY) return "cache-ready";
    if (dataset.materializationStatus().state() == VcfMaterializationState.FAILED) return "cache-failed";
    return switch (indexing.indexStatus(dataset).state()) {
      case "building" -> "index-building";
      case "failed" -> "index-failed";
      default -> "INDEXED_REGION".equals(indexing.accessMode(dataset)) ? "indexed-ready" : "preview-only";
    };
  }

  /**
   * While materialization is QUEUED, the message comes from the index status; otherwise it comes
   * from the materialization status.
   */
  private String message(BedPreviewDataset dataset) {
    if (dataset.materializationStatus().state() == VcfMaterializationState.QUEUED) {
      return indexing.indexStatus(dataset).message();
    }
    return dataset.materializationStatus().message();
  }

  /**
   * Copies the static metadata warnings, then adds a note while the index is building or the
   * index's own message when it failed; the result is an unmodifiable copy.
   */
  private List<String> dynamicWarnings(BedPreviewDataset dataset) {
    List<String> result = new ArrayList<>(dataset.metadata().warnings());
    VcfIndexMetadata current = indexing.indexStatus(dataset);
    if ("building".equals(current.state())) {
      result.add("A Tabix index is being created; current filtering describes preview rows only.");
    }
    if ("failed".equals(current.state())) result.add(current.message());
    return List.copyOf(result);
  }

  private Double progress(VcfMaterializationStatus status, Long estimate) {
    if (estimate == null || estimate <= 0 || status.state() != VcfMaterializationState.RUNNING) return null;
    // Example: 2,500 rows of an estimated 10,000 gives 25.0; 12,000 rows gives 120.0, capped at
    // 100.0 because the estimate can be low.
    return Math.min(100.0, 100.0 * status.rowsMaterialized() / estimate);
  }


  /** Removes a local BED-like import from the desktop registry. */
  @DeleteMapping("/imports/{importId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteImport(@PathVariable String importId) {
    // Responds 204 No Content; the id goes straight to deregister without the source lookup, so an
    // unknown id does not raise the unknown-import error.
    registry.deregister(importId);
  }
}
