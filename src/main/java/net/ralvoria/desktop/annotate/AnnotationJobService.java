package net.ralvoria.desktop.annotate;

import am.ralvoria.utils.variant.id.GenomeVersion;

import jakarta.annotation.PreDestroy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import net.ralvoria.exception.TooManyRequestsException;
import net.ralvoria.service.annotate.AnnotationTarget;
import net.ralvoria.service.vcfbrowser.VcfTableColumn;

import org.duckdb.DuckDBConnection;
import org.springframework.stereotype.Service;

/// Builds annotation layers in the background.
///
/// Layers are built one after another on a single worker thread. Each layer is produced into a
/// temporary attached database and moved to its canonical location once the producer finished.
/// A layer cut short by the quota after some rows were produced is kept with the rows it has and
/// the job stops there; the layer list passed to the caller includes it and every layer completed
/// before it.
@Service
@Slf4j
public class AnnotationJobService {

    /**
     * Names reserved in the taken set before any layer column is named, so a produced column can
     * never take one of these internal names.
     */
    private static final List<String> BASE_INTERNAL_COLUMNS = List.of("_row_number", "_seq", "_pos", "_del", "_ins", "_end");

    private final List<AnnotationLayerProducer> producers;
    private final AnnotationLayerStore store;
    private final Map<String, AnnotationJobStatus> jobs = new ConcurrentHashMap<>();
    /**
     * A single worker thread keeps builds strictly sequential, so two jobs never write the same
     * layer file or manifest at once; daemon so a pending job does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "desktop-annotation-worker");
        thread.setDaemon(true);
        return thread;
    });

    public AnnotationJobService(List<AnnotationLayerProducer> producers, AnnotationLayerStore store) {
        // Copied once so the producer order used by findFirst stays fixed after construction.
        this.producers = List.copyOf(producers);
        this.store = store;
    }

    @PreDestroy
    public void shutdown() {
        executor.shutdownNow();
    }

    public AnnotationJobStatus job(String jobId) {
        AnnotationJobStatus status = jobs.get(jobId);
        if (status == null) {
            throw new IllegalArgumentException("Unknown annotation job: " + jobId);
        }
        return status;
    }

    /// @param sourceId catalog source id to annotate
    /// @param label user-facing layer label
    /// @param columns column names to carry over; `null` or empty keeps all
    /// @param suffix suffix appended to every carried-over column name
    public record SourceRequest(String sourceId, String label, List<String> columns, String suffix) {
    }

    /// @param importId id of the base import the layers belong to
    /// @param baseDuckDb canonical base database file
    /// @param baseColumns columns of the base table
    /// @param existingLayers layers already built for this import
    /// @param genome genome version to annotate against
    /// @param sources sources to build, in order
    /// @param onComplete invoked with the resulting layer list when the job finishes or a layer
    ///        was cut short by the quota
    public record JobRequest(
            String importId,
            Path baseDuckDb,
            List<VcfTableColumn> baseColumns,
            List<AnnotationLayer> existingLayers,
            GenomeVersion genome,
            List<SourceRequest> sources,
            Consumer<List<AnnotationLayer>> onComplete) {
    }

    /**
     * Registers the status before queueing the work, so a caller polling the returned id never
     * gets "unknown job" while the job waits on the worker.
     */
    public AnnotationJobStatus submit(JobRequest request) {
        String jobId = "ann-" + UUID.randomUUID();
        List<AnnotationJobStatus.SourceProgress> progresses = request.sources().stream()
                .map(source -> new AnnotationJobStatus.SourceProgress(source.sourceId(), source.label()))
                .toList();
        AnnotationJobStatus status = new AnnotationJobStatus(jobId, request.importId(), progresses);
        jobs.put(jobId, status);
        executor.submit(() -> run(request, status));
        return status;
    }

    /**
     * The layer list handed to onComplete and saved to the manifest always holds the existing
     * layers plus each source built so far, in order.
     */
    private void run(JobRequest request, AnnotationJobStatus status) {
        status.markRunning();
        Path tempDir = null;
        try {
            tempDir = Files.createTempDirectory("ralvoria-annotate-");
            // Mutable copy; existingLayers itself is never changed.
            List<AnnotationLayer> layers = new ArrayList<>(request.existingLayers());
            for (SourceRequest source : request.sources()) {
                // a rebuild for a source already present replaces the previous layer
                layers.removeIf(existing -> existing.sourceId().equals(source.sourceId()));
                AnnotationJobStatus.SourceProgress progress = status.source(source.sourceId());
                LayerBuildResult result;
                try {
                    // A quota error thrown here means no rows were produced, so the job stops
                    // without adding a layer and without calling onComplete.
                    result = buildLayer(request, source, layers, tempDir, progress);
                } catch (TooManyRequestsException e) {
                    progress.phase(AnnotationJobStatus.Phase.QUOTA_EXCEEDED);
                    progress.message(e.getMessage());
                    status.markQuotaExceeded(e.getMessage());
                    return;
                }
                layers.add(result.layer());
                // persist after every layer so a hard process death keeps completed work
                store.save(request.baseDuckDb(), layers);
                status.touch();
                // A partially filled layer is already saved and added; onComplete runs before the
                // state turns final, so a poller that sees QUOTA_EXCEEDED finds the list already
                // handed over.
                if (result.quotaExceeded()) {
                    progress.phase(AnnotationJobStatus.Phase.QUOTA_EXCEEDED);
                    progress.message(result.quotaMessage());
                    request.onComplete().accept(List.copyOf(layers));
                    status.markQuotaExceeded(result.quotaMessage());
                    return;
                }
                progress.phase(AnnotationJobStatus.Phase.READY);
            }
            request.onComplete().accept(List.copyOf(layers));
            status.markReady();
        } catch (Exception e) {
            log.error("Annotation job {} failed", status.getJobId(), e);
            // Sources already READY or QUOTA_EXCEEDED keep their phase; only the source that
            // failed and those never started become FAILED.
            status.getSources().stream()
                    .filter(source -> source.getPhase() != AnnotationJobStatus.Phase.READY
                            && source.getPhase() != AnnotationJobStatus.Phase.QUOTA_EXCEEDED)
                    .forEach(source -> {
                        source.phase(AnnotationJobStatus.Phase.FAILED);
                        source.message(e.getMessage());
                    });
            status.markFailed(e.getMessage());
        } finally {
            // Runs on every exit path, including the early returns for the quota.
            deleteRecursively(tempDir);
        }
    }

    private record LayerBuildResult(AnnotationLayer layer, boolean quotaExceeded, String quotaMessage) {
    }

    private LayerBuildResult buildLayer(JobRequest request, SourceRequest source, List<AnnotationLayer> existingLayers,
            Path tempDir, AnnotationJobStatus.SourceProgress progress) throws Exception {
        AnnotationLayerProducer producer = producers.stream()
                .filter(candidate -> candidate.supports(source.sourceId()))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No annotation producer for source: " + source.sourceId()));
        String layerId = layerId(source.sourceId());
        Path layerPath = store.layerPath(request.baseDuckDb(), layerId);
        // Building under a sibling name keeps a half-written layer from replacing the canonical
        // file until the move; a stale file left by an earlier crashed run is removed first.
        Path building = layerPath.resolveSibling(layerPath.getFileName() + ".building");
        Files.deleteIfExists(building);
        long rows;
        List<AnnotationLayer.LayerColumn> columns;
        TooManyRequestsException quotaExceeded = null;
        // Connects to the base database, so the producer can read "variants" there while writing
        // into the attached build database.
        try (Connection connection = DriverManager.getConnection("jdbc:duckdb:" + request.baseDuckDb().toAbsolutePath())) {
            try (Statement statement = connection.createStatement()) {
                // Single quotes in the path are doubled so a path like it's/a.duckdb stays one SQL
                // string literal.
                statement.execute("ATTACH '" + escape(building.toAbsolutePath().toString()) + "' AS build");
            }
            String outputTable = "build." + AnnotationLayerStore.LAYER_TABLE;
            AnnotationTarget target = new AnnotationTarget(
                    (DuckDBConnection) connection,
                    "variants",
                    "_row_number",
                    new AnnotationTarget.CpraColumns("variants", "chromosome", "position", "ref", "alt"),
                    null,
                    AnnotationTarget.intoTable(outputTable));
            try {
                rows = producer.produce(target, source.sourceId(), source.columns(), request.genome(), tempDir, progress);
            } catch (TooManyRequestsException e) {
                // With no processed rows the build file is dropped and the error rethrown; with
                // some rows the quota is recorded and the rows reached so far become the row
                // count.
                if (progress.getProcessed() == 0) {
                    // nothing was produced, treat the layer as not built
                    try (Statement statement = connection.createStatement()) {
                        statement.execute("DETACH build");
                    }
                    Files.deleteIfExists(building);
                    throw e;
                }
                quotaExceeded = e;
                rows = progress.getProcessed();
            }
            progress.phase(AnnotationJobStatus.Phase.FINALIZING);
            // Runs while build is still attached, because DESCRIBE needs the output table.
            columns = describeLayer(connection, outputTable, source, request, existingLayers);
            // leave the temp attachment in a checkpointed state so the move captures everything
            try (Statement statement = connection.createStatement()) {
                statement.execute("CHECKPOINT build");
                statement.execute("DETACH build");
            }
        }
        // Only after the connection is closed, so no handle on the build file is open during the
        // move.
        store.moveIntoPlace(building, layerPath);
        AnnotationLayer layer = new AnnotationLayer(
                layerId, source.sourceId(), null, source.label(),
                columns, rows, Instant.now().toString());
        return new LayerBuildResult(layer, quotaExceeded != null, quotaExceeded == null ? null : quotaExceeded.getMessage());
    }

    /// Describes the produced columns, limited to the requested ones, under display names (source
    /// name plus suffix) that are unique against the base and the other layers.
    private List<AnnotationLayer.LayerColumn> describeLayer(Connection connection, String outputTable,
            SourceRequest source, JobRequest request, List<AnnotationLayer> existingLayers) throws Exception {
        // Insertion order is kept; the uniquifier sees base internals first, then base columns,
        // then columns of other layers.
        LinkedHashSet<String> taken = new LinkedHashSet<>(BASE_INTERNAL_COLUMNS);
        request.baseColumns().forEach(column -> taken.add(column.name()));
        existingLayers.forEach(layer -> layer.columns().forEach(column -> taken.add(column.name())));
        ColumnNameUniquifier uniquifier = new ColumnNameUniquifier(taken);
        // Requested names are mapped to their materialized form so they match what DESCRIBE
        // reports; no request means all columns are kept.
        List<String> requested = source.columns() == null ? List.of() : source.columns().stream()
                .map(StructColumnSelection::toMaterializedName)
                .toList();
        List<AnnotationLayer.LayerColumn> columns = new ArrayList<>();
        try (Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("DESCRIBE " + outputTable)) {
            while (rs.next()) {
                String name = rs.getString("column_name");
                String type = rs.getString("column_type");
                // _row_id is never exposed as a layer column, even when requested.
                if ("_row_id".equals(name)
                        || (!requested.isEmpty() && !requested.contains(name))) {
                    continue;
                }
                // A null suffix adds nothing, e.g. "AF" with "_gnomad" gives "AF_gnomad", then
                // uniquified against the taken names.
                String preferred = name + (source.suffix() == null ? "" : source.suffix());
                columns.add(AnnotationLayerTypes.describe(uniquifier.uniquify(preferred), name, type, name));
            }
        }
        return List.copyOf(columns);
    }

    private String layerId(String sourceId) {
        // E.g. "ClinVar 2/x" becomes "clinvar-2-x"; runs of other characters collapse to one dash
        // and edge dashes are trimmed. The same source always maps to the same id, so a rebuild
        // overwrites its file.
        String slug = sourceId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
        // A source id with no letters or digits gets a random 8-character id instead, so its
        // rebuilds do not reuse a file.
        return slug.isEmpty() ? UUID.randomUUID().toString().substring(0, 8) : slug;
    }

    private static String escape(String value) {
        return value.replace("'", "''");
    }

    private void deleteRecursively(Path dir) {
        if (dir == null) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse order visits children before their parent, so each directory is empty when
            // it is deleted.
            paths.sorted(Comparator.reverseOrder()).forEach(path -> {
                try {
                    Files.deleteIfExists(path);
                } catch (Exception ignored) {
                    // best effort cleanup
                }
            });
        } catch (Exception ignored) {
            // best effort cleanup
        }
    }
}
