/*
 * Builds Tabix indexes for large BGZF-compressed BED files on one background worker and tracks
 * each import's index state in a concurrent map keyed by import id. startIfEligible either records
 * an index already in the cache as current, or records a "building" entry and submits build. build
 * writes the index to a temporary file in the cache directory, and publish then moves it beside
 * the source or into the cache. The read methods consult that map and fall back to the dataset's
 * own metadata status, so indexed region access is reported only after the worker records
 * "current".
 */
package net.ralvoria.desktop.bed;

import htsjdk.tribble.bed.BEDCodec;
import htsjdk.tribble.index.Index;
import htsjdk.tribble.index.IndexFactory;
import htsjdk.tribble.index.tabix.TabixFormat;

import jakarta.annotation.PreDestroy;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.desktop.vcf.VcfIndexMetadata;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Builds BED Tabix indexes for large BGZF datasets in the background.
 *
 * <p>Indexes are written beside the source file when its directory is writable, otherwise into
 * the application cache. Region access is reported only once an index is current.</p>
 */
@Service
public class BedIndexingService {

    private static final Logger log = LoggerFactory.getLogger(BedIndexingService.class);
    private final Path indexCacheDir;
    /**
     * Entries move from "building" to "current" or "failed" and are written by both caller threads
     * and the worker. Any entry, including a failed one, stops startIfEligible from submitting
     * another build for that import.
     */
    private final Map<String, VcfIndexMetadata> statusByImportId = new ConcurrentHashMap<>();
    /**
     * A single thread runs builds one at a time in submission order; as a daemon it does not keep
     * the JVM alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "bed-indexer");
        thread.setDaemon(true);
        return thread;
    });

    public BedIndexingService(RalvoRiaPathsProperties ralvoRiaPathsProperties) {
        // The cache directory falls back in order: cacheDir/indexes, then dataDir/cache/indexes,
        // then the system temp directory. For example, dataDir /data with no cacheDir gives
        // /data/cache/indexes.
        this.indexCacheDir = ralvoRiaPathsProperties.getCacheDir() != null
                ? ralvoRiaPathsProperties.getCacheDir().resolve("indexes")
                : ralvoRiaPathsProperties.getDataDir() != null
                ? ralvoRiaPathsProperties.getDataDir().resolve("cache").resolve("indexes")
                : Path.of(System.getProperty("java.io.tmpdir"), "ralvoria-desktop-cache", "indexes");
    }

    public void startIfEligible(BedPreviewDataset dataset) {
        if (!eligible(dataset)) {
            return;
        }
        // Only the fingerprint-named cache file is checked here; an existing sidecar is not.
        Path cached = cachedIndexPath(dataset);
        if (regularNonEmptyFile(cached)) {
            statusByImportId.put(dataset.importId(), current(dataset, cached,
                    "Using a Tabix index from the application cache."));
            return;
        }
        Path target = intendedTarget(dataset);
        VcfIndexMetadata building = new VcfIndexMetadata("building", "tbi",
                target.toString(), false, dataset.metadata().indexStatus().writableSidecarLocation(),
                null, null, "Creating a Tabix BED index in the background. Preview remains available while this runs.");
        // putIfAbsent lets only the first caller for an import id submit a build, so repeated or
        // concurrent calls return without queueing duplicates.
        if (statusByImportId.putIfAbsent(dataset.importId(), building) == null) {
            executor.submit(() -> build(dataset));
        }
    }

    public VcfIndexMetadata indexStatus(BedPreviewDataset dataset) {
        return statusByImportId.getOrDefault(dataset.importId(), dataset.metadata().indexStatus());
    }

    public String accessMode(BedPreviewDataset dataset) {
        // bigBed is reported as region-indexed whatever the Tabix status.
        if ("bigbed".equals(dataset.metadata().format())) {
            return "INDEXED_REGION";
        }
        // Large files switch to indexed access only once a build is current; small files keep the
        // mode stored in the metadata.
        if (dataset.metadata().largeFile() && "current".equals(indexStatus(dataset).state())) {
            return "INDEXED_REGION";
        }
        return dataset.metadata().accessMode();
    }

    public boolean textRegionReady(BedPreviewDataset dataset) {
        return "bed.gz.bgzip".equals(dataset.metadata().format())
                && "INDEXED_REGION".equals(accessMode(dataset));
    }

    public Optional<Path> indexPath(BedPreviewDataset dataset) {
        VcfIndexMetadata status = indexStatus(dataset);
        // "building" and "failed" states, or a current state with no path, give empty.
        return "current".equals(status.state()) && status.path() != null
                ? Optional.of(Path.of(status.path()))
                : Optional.empty();
    }

    private boolean eligible(BedPreviewDataset dataset) {
        String state = dataset.metadata().indexStatus().state();
        // Only large BGZF text BED files whose stored index is missing or stale are indexed.
        return dataset.metadata().largeFile()
                && "bed.gz.bgzip".equals(dataset.metadata().format())
                && ("missing".equals(state) || "stale".equals(state));
    }

    private void build(BedPreviewDataset dataset) {
        // The random suffix keeps partial output apart from the final cache name, so
        // regularNonEmptyFile never sees an unfinished index.
        Path temp = indexCacheDir.resolve(cacheFileName(dataset) + ".building-" + UUID.randomUUID());
        try {
            // The cache directory may not exist yet, even when the index ends up as a sidecar.
            Files.createDirectories(indexCacheDir);
            Index index = IndexFactory.createTabixIndex(dataset.originalPath(), new BEDCodec(), TabixFormat.BED, null);
            index.write(temp);
            Path stored = publish(dataset, temp);
            String message = stored.equals(sidecar(dataset))
                    ? "Tabix index created beside the source BED file."
                    : "Tabix index created in application cache because the source directory is not writable.";
            statusByImportId.put(dataset.importId(), current(dataset, stored, message));
        } catch (Exception e) {
            deleteQuietly(temp);
            String detail = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
            statusByImportId.put(dataset.importId(), new VcfIndexMetadata(
                    "failed", "tbi", null, false,
                    dataset.metadata().indexStatus().writableSidecarLocation(), null, Instant.now(),
                    "Automatic BED indexing failed. The source must be BGZF-compressed and coordinate-sorted: "
                            + detail
            ));
            log.warn("Automatic BED indexing failed for {}.", dataset.originalPath(), e);
        }
    }

    private Path publish(BedPreviewDataset dataset, Path temporary) throws IOException {
        // The sidecar is tried first by copying into a sibling temporary file and then moving it
        // into place, so the final .tbi name only ever appears complete.
        if (dataset.metadata().indexStatus().writableSidecarLocation()) {
            Path destination = sidecar(dataset);
            Path sideTemp = destination.resolveSibling(
                    destination.getFileName() + ".building-" + UUID.randomUUID());
            try {
                Files.copy(temporary, sideTemp, StandardCopyOption.REPLACE_EXISTING);
                move(sideTemp, destination);
                Files.deleteIfExists(temporary);
                return destination;
            } catch (IOException e) {
                // After cleanup, control falls through to storing the index in the cache.
                deleteQuietly(sideTemp);
            }
        }
        Path destination = cachedIndexPath(dataset);
        move(temporary, destination);
        return destination;
    }

    private VcfIndexMetadata current(BedPreviewDataset dataset, Path path, String message) {
        try {
            // The size and modification time are read from the file just placed. An IOException is
            // rethrown as IllegalArgumentException: build catches it, but it reaches the caller of
            // startIfEligible.
            return new VcfIndexMetadata("current", "tbi", path.toAbsolutePath().normalize().toString(),
                    false, dataset.metadata().indexStatus().writableSidecarLocation(), Files.size(path),
                    Files.getLastModifiedTime(path).toInstant(), message);
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not inspect created BED index: " + e.getMessage(), e);
        }
    }

    private Path intendedTarget(BedPreviewDataset dataset) {
        // Used only to show the expected location in the "building" status.
        return dataset.metadata().indexStatus().writableSidecarLocation()
                ? sidecar(dataset)
                : cachedIndexPath(dataset);
    }

    private Path sidecar(BedPreviewDataset dataset) {
        // For example, peaks.bed.gz gets peaks.bed.gz.tbi in the same directory.
        return dataset.originalPath().resolveSibling(dataset.originalPath().getFileName() + ".tbi");
    }

    private Path cachedIndexPath(BedPreviewDataset dataset) {
        return indexCacheDir.resolve(cacheFileName(dataset));
    }

    private String cacheFileName(BedPreviewDataset dataset) {
        // Keyed by the dataset fingerprint, for example abc gives abc.bed.tbi.
        return dataset.metadata().cacheFingerprint() + ".bed.tbi";
    }

    private boolean regularNonEmptyFile(Path path) {
        try {
            // An empty file or an unreadable size counts as absent, so a zero-length leftover
            // triggers a rebuild.
            return Files.isRegularFile(path) && Files.size(path) > 0;
        } catch (IOException e) {
            return false;
        }
    }

    private void move(Path source, Path target) throws IOException {
        try {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            // Falls back to a non-atomic replace where the file system cannot move atomically.
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private void deleteQuietly(Path path) {
        try {
            Files.deleteIfExists(path);
        } catch (IOException ignored) {
        }
    }

    @PreDestroy
    public void shutdown() {
        // Interrupts a running build, waits up to five seconds, and restores the interrupt flag if
        // that wait is interrupted.
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
