/*
 * Builds a missing or stale genomic index for large plain or BGZF VCF imports on a single daemon
 * thread, and records each import's index state in a concurrent map keyed by import id.
 * startIfEligible and retryIndexing mark an import as building and queue buildIndex. buildIndex
 * writes the index to a temporary file in the cache directory, then publishes it beside the source
 * VCF when that location is writable, otherwise in the cache, and stores a current or failed
 * status. indexStatus, accessMode, regionReady and indexPath read that map and fall back to the
 * status in the dataset's metadata, so other services see a new index once its status is stored.
 */
package net.ralvoria.desktop.vcf;

import htsjdk.tribble.index.Index;
import htsjdk.tribble.index.IndexFactory;
import htsjdk.tribble.index.tabix.TabixFormat;
import htsjdk.variant.vcf.VCFCodec;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/** Creates VCF genomic indexes in the background and tracks their status. */
@Service
public class VcfIndexingService {

  private static final Logger log = LoggerFactory.getLogger(VcfIndexingService.class);

  /**
   * Holds both temporary builds and cached indexes; fixed at construction by resolveIndexCacheDir.
   */
  private final Path indexCacheDir;
  /**
   * Latest status per import id; an entry here takes precedence over the dataset's own metadata
   * status in indexStatus.
   */
  private final Map<String, VcfIndexMetadata> statusByImportId = new ConcurrentHashMap<>();
  /**
   * One worker runs builds one after another in submission order, and the daemon flag keeps it
   * from holding the JVM open.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
    Thread thread = new Thread(task, "vcf-indexer");
    thread.setDaemon(true);
    return thread;
  });

  public VcfIndexingService(RalvoRiaPathsProperties ralvoRiaPathsProperties) {
    this.indexCacheDir = resolveIndexCacheDir(ralvoRiaPathsProperties);
  }

  /** Starts a background build for large uncompressed or BGZF VCF imports without a current index. */
  public void startIfEligible(VcfPreviewDataset dataset) {
    if (!eligible(dataset)) {
      return;
    }
    // A non-empty cache file with the derived name is reused and marked current without a rebuild.
    Path cachedIndex = cachedIndexPath(dataset);
    if (regularNonEmptyFile(cachedIndex)) {
      statusByImportId.put(dataset.importId(), currentIndex(dataset, cachedIndex,
          "Using a genomic index from the application cache."));
      return;
    }
    // putIfAbsent lets only the first caller queue a build; any existing entry, whether building,
    // current or failed, prevents another submission here.
    if (statusByImportId.putIfAbsent(dataset.importId(), buildingMetadata(dataset)) == null) {
      executor.submit(() -> buildIndex(dataset));
    }
  }

  /** Starts another background build unless one is running or an index is already current. */
  public void retryIndexing(VcfPreviewDataset dataset) {
    // Unlike startIfEligible, this overwrites a failed status, so a failed build can be run again.
    VcfIndexMetadata existing = statusByImportId.get(dataset.importId());
    if (existing != null && ("building".equals(existing.state()) || "current".equals(existing.state()))) {
      return;
    }
    if (!eligible(dataset)) {
      return;
    }
    statusByImportId.put(dataset.importId(), buildingMetadata(dataset));
    executor.submit(() -> buildIndex(dataset));
  }

  private VcfIndexMetadata buildingMetadata(VcfPreviewDataset dataset) {
    // The path reported while building is where the index is expected to land; it can differ from
    // the final path if the sidecar write fails.
    Path intendedTarget = intendedTarget(dataset);
    return new VcfIndexMetadata(
        "building",
        indexKind(dataset),
        intendedTarget.toAbsolutePath().normalize().toString(),
        false,
        dataset.metadata().indexStatus().writableSidecarLocation(),
        null,
        null,
        "Creating a genomic index in the background. Preview remains available while this runs.");
  }

  public VcfIndexMetadata indexStatus(VcfPreviewDataset dataset) {
    // Falls back to the status recorded at import when no build has touched this import.
    return statusByImportId.getOrDefault(dataset.importId(), dataset.metadata().indexStatus());
  }

  public String accessMode(VcfPreviewDataset dataset) {
    // Only a large file with a current index switches to INDEXED_REGION; otherwise the import's
    // stored mode is kept.
    if (dataset.metadata().largeFile() && "current".equals(indexStatus(dataset).state())) {
      return "INDEXED_REGION";
    }
    return dataset.metadata().accessMode();
  }

  public boolean regionReady(VcfPreviewDataset dataset) {
    return "INDEXED_REGION".equals(accessMode(dataset));
  }

  public Optional<Path> indexPath(VcfPreviewDataset dataset) {
    VcfIndexMetadata indexStatus = indexStatus(dataset);
    // A current status without a path yields empty.
    if ("current".equals(indexStatus.state()) && indexStatus.path() != null) {
      return Optional.of(Path.of(indexStatus.path()));
    }
    return Optional.empty();
  }

  @PreDestroy
  public void shutdown() {
    // shutdownNow interrupts a running build and discards queued ones, and the wait is bounded at
    // five seconds.
    executor.shutdownNow();
    try {
      executor.awaitTermination(5, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  private boolean eligible(VcfPreviewDataset dataset) {
    String indexState = dataset.metadata().indexStatus().state();
    // The state checked here comes from the import-time metadata, not from the live map.
    return dataset.metadata().largeFile()
        && ("vcf.gz.bgzip".equals(dataset.metadata().format()) || "vcf".equals(dataset.metadata().format()))
        && ("missing".equals(indexState) || "stale".equals(indexState));
  }

  private void buildIndex(VcfPreviewDataset dataset) {
    // A random suffix keeps repeated builds of the same import from sharing one temporary file.
    Path temporaryIndex = indexCacheDir.resolve(cacheFileName(dataset) + ".building-" + UUID.randomUUID());
    try {
      Files.createDirectories(indexCacheDir);
      Index index = createIndex(dataset);
      index.write(temporaryIndex);
      Path storedIndex = publishIndex(dataset, temporaryIndex);
      String message = isSourceSidecar(dataset, storedIndex)
          ? "Genomic index created beside the source VCF."
          : "Genomic index created in the application cache because no sidecar could be written beside the source VCF.";
      statusByImportId.put(dataset.importId(), currentIndex(dataset, storedIndex, message));
    } catch (Exception e) {
      deleteQuietly(temporaryIndex);
      String detail = e.getMessage() == null || e.getMessage().isBlank()
          ? e.getClass().getSimpleName()
          : e.getMessage();
      statusByImportId.put(dataset.importId(), new VcfIndexMetadata(
          "failed",
          indexKind(dataset),
          null,
          false,
          dataset.metadata().indexStatus().writableSidecarLocation(),
          null,
          Instant.now(),
          "Automatic VCF indexing failed. The file may not be sorted by genomic position: " + detail));
      log.warn("Automatic VCF indexing failed for {}.", dataset.originalPath(), e);
    }
  }

  private Index createIndex(VcfPreviewDataset dataset) {
    // BGZF input gets a tabix index; plain VCF gets htsjdk's dynamic tribble index, stored with
    // the idx suffix.
    if ("vcf.gz.bgzip".equals(dataset.metadata().format())) {
      return IndexFactory.createTabixIndex(dataset.originalPath(), new VCFCodec(), TabixFormat.VCF, null);
    }
    return IndexFactory.createDynamicIndex(dataset.originalPath(), new VCFCodec());
  }

  private Path publishIndex(VcfPreviewDataset dataset, Path temporaryIndex) throws IOException {
    // The sidecar is copied to a uniquely named sibling first and then moved over the final name,
    // so the final name never holds a partly written file; the cache copy is deleted only after
    // that move.
    if (dataset.metadata().indexStatus().writableSidecarLocation()) {
      Path sidecar = sourceSidecar(dataset);
      Path sidecarTemporary = sidecar.resolveSibling(sidecar.getFileName() + ".building-" + UUID.randomUUID());
      try {
        Files.copy(temporaryIndex, sidecarTemporary, StandardCopyOption.REPLACE_EXISTING);
        moveIntoPlace(sidecarTemporary, sidecar);
        Files.deleteIfExists(temporaryIndex);
        return sidecar;
      } catch (IOException e) {
        deleteQuietly(sidecarTemporary);
        log.info("Could not write index beside {}; retaining it in application cache.", dataset.originalPath());
      }
    }
    Path cachedIndex = cachedIndexPath(dataset);
    moveIntoPlace(temporaryIndex, cachedIndex);
    return cachedIndex;
  }

  private VcfIndexMetadata currentIndex(VcfPreviewDataset dataset, Path index, String message) {
    try {
      // Size and modification time come from the published file; an I/O error becomes
      // IllegalArgumentException.
      return new VcfIndexMetadata(
          "current",
          indexKind(dataset),
          index.toAbsolutePath().normalize().toString(),
          false,
          dataset.metadata().indexStatus().writableSidecarLocation(),
          Files.size(index),
          Files.getLastModifiedTime(index).toInstant(),
          message);
    } catch (IOException e) {
      throw new IllegalArgumentException("Could not inspect created genomic index: " + e.getMessage(), e);
    }
  }

  private Path intendedTarget(VcfPreviewDataset dataset) {
    return dataset.metadata().indexStatus().writableSidecarLocation()
        ? sourceSidecar(dataset)
        : cachedIndexPath(dataset);
  }

  private Path sourceSidecar(VcfPreviewDataset dataset) {
    // Example: a BGZF /data/a.vcf.gz gives /data/a.vcf.gz.tbi, and a plain /data/a.vcf gives
    // /data/a.vcf.idx.
    return dataset.originalPath().resolveSibling(dataset.originalPath().getFileName() + "." + indexKind(dataset));
  }

  private boolean isSourceSidecar(VcfPreviewDataset dataset, Path candidate) {
    // Both sides are made absolute and normalized, so relative and absolute forms of the same path
    // compare equal.
    return sourceSidecar(dataset).toAbsolutePath().normalize().equals(candidate.toAbsolutePath().normalize());
  }

  private Path cachedIndexPath(VcfPreviewDataset dataset) {
    return indexCacheDir.resolve(cacheFileName(dataset));
  }

  private String cacheFileName(VcfPreviewDataset dataset) {
    // The fingerprint is preferred, so imports with the same fingerprint map to the same cached
    // index; characters other than letters, digits, dot, underscore and hyphen become hyphens, for
    // example ab:c/1 with kind tbi gives ab-c-1.tbi.
    String key = dataset.metadata().cacheFingerprint() == null
        ? dataset.importId()
        : dataset.metadata().cacheFingerprint();
    return key.replaceAll("[^a-zA-Z0-9._-]", "-") + "." + indexKind(dataset);
  }

  private String indexKind(VcfPreviewDataset dataset) {
    return "vcf.gz.bgzip".equals(dataset.metadata().format()) ? "tbi" : "idx";
  }

  private boolean regularNonEmptyFile(Path path) {
    try {
      // Missing, non-regular and empty files, and files whose size cannot be read, all count as
      // unusable.
      return Files.isRegularFile(path) && Files.size(path) > 0L;
    } catch (IOException e) {
      return false;
    }
  }

  private void moveIntoPlace(Path temporary, Path target) throws IOException {
    // An atomic replace is tried first, and a plain replacing move is used where the filesystem
    // refuses atomic moves.
    try {
      Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    } catch (AtomicMoveNotSupportedException e) {
      Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  private void deleteQuietly(Path path) {
    try {
      Files.deleteIfExists(path);
    } catch (IOException ignored) {
      // Temporary file cleanup is best-effort only.
    }
  }

  private static Path resolveIndexCacheDir(RalvoRiaPathsProperties props) {
    // Precedence is cacheDir/indexes, then dataDir/cache/indexes, then a folder under the system
    // temp directory.
    if (props.getCacheDir() != null) return props.getCacheDir().resolve("indexes");
    if (props.getDataDir() != null) return props.getDataDir().resolve("cache").resolve("indexes");
    return Path.of(System.getProperty("java.io.tmpdir"), "ralvoria-desktop-cache", "indexes");
  }
}
