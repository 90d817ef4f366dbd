/*
 * Serves the local annotation REST API for imported datasets: listing catalog sources, starting
 * annotation jobs, polling them, listing and deleting attached layers, and reporting whether an
 * import can be annotated. Every import-scoped endpoint first resolves the dataset through the
 * registry, so an unknown import id fails with IllegalArgumentException before anything else runs.
 * Starting a job checks the dataset, turns the request's selections into job source requests, and
 * hands the job a callback that re-registers the dataset with the layers the job produces.
 * Deleting a layer goes through the layer store and then re-registers the dataset with the layers
 * that remain.
 */
package net.ralvoria.desktop.annotate;

import am.ralvoria.utils.variant.id.GenomeVersion;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.vcf.ImportedDatasetRegistry;
import net.ralvoria.desktop.vcf.VcfPreviewDataset;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST API for local annotation layers of imported datasets.
 */
@RestController
@RequestMapping("/api-x/v1/desktop/annotations")
@RequiredArgsConstructor
public class DesktopAnnotationController {

    private final AnnotationCatalogService catalogService;
    private final AnnotationJobService jobService;
    private final AnnotationLayerStore store;
    private final ImportedDatasetRegistry registry;

    /** Sources offered for local annotation. */
    @GetMapping("/catalog")
    public List<AnnotationCatalogService.CatalogSource> catalog() {
        return catalogService.catalog();
    }

    /** Starts building a layer for the chosen sources; returns the job to poll. */
    @PostMapping("/imports/{importId}/annotate")
    public AnnotationJobStatus annotate(@PathVariable String importId, @RequestBody AnnotateRequest request) {
        // Checks run in a set order: region window, then cache readiness, then an empty selection,
        // so a window dataset is rejected even when its cache is ready.
        VcfPreviewDataset dataset = dataset(importId);
        if (dataset.databaseId() != null && dataset.databaseId().startsWith("local-vcf-window:")) {
            throw new IllegalArgumentException(
                    "Region windows cannot be annotated: their row numbering is independent of the full file. "
                            + "Materialize the full cache first.");
        }
        if (!isCacheReady(dataset)) {
            throw new IllegalArgumentException(
                    "Annotation needs the full file in the local cache. Materialize it first.");
        }
        // A null body, a null source list and an empty source list all give the same error.
        if (request == null || request.sources() == null || request.sources().isEmpty()) {
            throw new IllegalArgumentException("No annotation sources selected.");
        }
        // A null column list becomes an empty list, and each label is looked up in the catalog;
        // the fourth argument is passed as null.
        List<AnnotationJobService.SourceRequest> sources = request.sources().stream()
                .map(selection -> new AnnotationJobService.SourceRequest(
                        selection.sourceId(),
                        labelFor(selection.sourceId()),
                        selection.columns() == null ? List.of() : selection.columns(),
                        null))
                .toList();
        // The lambda runs when the job hands back its layers and registers a copy of this dataset
        // with them, so the registry only sees new layers through this callback.
        return jobService.submit(new AnnotationJobService.JobRequest(
                importId,
                dataset.materializationStatus().duckDbPath(),
                dataset.columns(),
                dataset.layers(),
                genomeOf(dataset),
                sources,
                layers -> registry.register(dataset.withLayers(layers))));
    }

    /** Progress of a local annotation job. */
    @GetMapping("/jobs/{jobId}/status")
    public AnnotationJobStatus jobStatus(@PathVariable String jobId) {
        return jobService.job(jobId);
    }

    /** Attached layers for one local import. */
    @GetMapping("/imports/{importId}/layers")
    public List<AnnotationLayer> layers(@PathVariable String importId) {
        return dataset(importId).layers();
    }

    /** Removes one layer from a local import. */
    @DeleteMapping("/imports/{importId}/layers/{layerId}")
    public ResponseEntity<Void> deleteLayer(@PathVariable String importId, @PathVariable String layerId)
            throws IOException {
        VcfPreviewDataset dataset = dataset(importId);
        // The store returns the layers that are left; registering the dataset with that list is
        // what hides the deleted layer from the other endpoints.
        List<AnnotationLayer> remaining = store.delete(
                dataset.materializationStatus().duckDbPath(),
                dataset.layers(),
                layerId);
        // Re-register the dataset with the remaining layers.
        registry.register(dataset.withLayers(remaining));
        return ResponseEntity.noContent().build();
    }

    private String labelFor(String sourceId) {
        // Fetches the catalog again and scans it for the first matching id; an id missing from the
        // catalog is used as its own label.
        return catalogService.catalog().stream()
                .filter(source -> source.sourceId().equals(sourceId))
                .map(AnnotationCatalogService.CatalogSource::label)
                .findFirst()
                .orElse(sourceId);
    }

    /** HG38 unless the import is known to be an HG19 file. */
    private GenomeVersion genomeOf(VcfPreviewDataset dataset) {
        String build = dataset.metadata() == null ? null : dataset.metadata().genomeBuild();
        if (build == null) {
            return GenomeVersion.HG38;
        }
        // The check ignores case, so "GRCh37" becomes "grch37" and maps to HG19; any other value,
        // such as "hg38" or "T2T", falls back to HG38.
        return switch (build.toLowerCase(java.util.Locale.ROOT)) {
            case "hg19", "grch37", "b37" -> GenomeVersion.HG19;
            default -> GenomeVersion.HG38;
        };
    }

    /** Whether the import can be annotated and how many layers it has. */
    @GetMapping("/imports/{importId}/capabilities")
    public java.util.Map<String, Object> capabilities(@PathVariable String importId) {
        VcfPreviewDataset dataset = dataset(importId);
        // Reports readiness through the same check that annotate uses, so a client sees false
        // exactly when annotate would reject the import for an unready cache.
        return java.util.Map.of(
                "annotationReady", isCacheReady(dataset),
                "layerCount", dataset.layers().size());
    }

    private boolean isCacheReady(VcfPreviewDataset dataset) {
        // A missing materialization status counts as not ready instead of throwing.
        return dataset.materializationStatus() != null
                && dataset.materializationStatus().ready();
    }

    private VcfPreviewDataset dataset(String importId) {
        return registry.findByImportId(importId).orElseThrow(
                () -> new IllegalArgumentException("Unknown local import: " + importId));
    }

    public record AnnotateRequest(List<SourceSelection> sources) {
    }

    public record SourceSelection(String sourceId, List<String> columns) {
    }
}
