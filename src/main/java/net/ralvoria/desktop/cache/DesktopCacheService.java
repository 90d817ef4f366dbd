/*
 * Empties the configured cache directory and resets five dataset and sample registries in one
 * call. clearAll accepts an unset or missing directory and walks it children-first, counting
 * regular files and bytes. It clears every registry whether or not anything was on disk.
 */
package net.ralvoria.desktop.cache;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.desktop.bed.BedDatasetRegistry;
import net.ralvoria.desktop.parquet.ParquetDatasetRegistry;
import net.ralvoria.desktop.sample.LocalSampleRegistry;
import net.ralvoria.desktop.table.LocalDatasetRegistry;
import net.ralvoria.desktop.vcf.ImportedDatasetRegistry;

import org.springframework.stereotype.Service;

@Slf4j
@RequiredArgsConstructor
@Service
public class DesktopCacheService {

  private final RalvoRiaPathsProperties pathsProperties;
  private final ImportedDatasetRegistry importedDatasetRegistry;
  private final BedDatasetRegistry bedDatasetRegistry;
  private final ParquetDatasetRegistry parquetDatasetRegistry;
  private final LocalDatasetRegistry localDatasetRegistry;
  private final LocalSampleRegistry localSampleRegistry;

  public CacheClearResult clearAll() {
    Path cacheDir = pathsProperties.getCacheDir();
    CacheClearResult result;
    // An unset or non-directory path counts as nothing deleted, but the registries below are still
    // cleared.
    if (cacheDir == null || !Files.isDirectory(cacheDir)) {
      result = new CacheClearResult(0, 0);
    } else {
      result = deleteContents(cacheDir);
    }

    importedDatasetRegistry.clearAll();
    bedDatasetRegistry.clearAll();
    parquetDatasetRegistry.clearAll();
    localDatasetRegistry.clearAll();
    localSampleRegistry.clearAll();
    log.info("Cleared desktop cache: {} file(s), {} byte(s)", result.deletedFiles(), result.deletedBytes());
    return result;
  }

  private CacheClearResult deleteContents(Path cacheDir) {
    // Atomic counters act as mutable totals the forEach lambda can update, since captured locals
    // must be effectively final.
    AtomicLong deletedFiles = new AtomicLong();
    AtomicLong deletedBytes = new AtomicLong();
    try (Stream<Path> paths = Files.walk(cacheDir)) {
      // Reverse order puts every child before its parent, e.g. cache/a/b.txt before cache/a, so
      // each directory is already empty when it is deleted.
      paths.sorted(Comparator.reverseOrder()).forEach(path -> {
        try {
          if (Files.isRegularFile(path)) {
            deletedFiles.incrementAndGet();
            deletedBytes.addAndGet(Files.size(path));
          }
          // Files.walk includes the root itself; it is skipped so the cache directory survives,
          // empty.
          if (!path.equals(cacheDir)) {
            Files.delete(path);
          }
        } catch (IOException e) {
          // A path that fails is logged and the walk goes on with the rest.
          log.warn("Could not delete cache path {}", path, e);
        }
      });
    } catch (IOException e) {
      throw new UncheckedIOException("Could not walk cache directory: " + cacheDir, e);
    }
    return new CacheClearResult(deletedFiles.get(), deletedBytes.get());
  }
}
