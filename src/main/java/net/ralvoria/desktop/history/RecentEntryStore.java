package net.ralvoria.desktop.history;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import net.ralvoria.service.EnvironmentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;

/**
 * Persists the desktop "recent entries" history (locally opened files and local folders) to
 * {@code desktop-history.json} inside the app data directory.
 *
 * <p>All operations acquire a {@link FileLock} on a sibling lock file before reading or
 * rewriting the history file, so the implementation is safe when multiple JVM processes share the
 * same data directory.
 */
@Component
class RecentEntryStore {

  private static final Logger log = LoggerFactory.getLogger(RecentEntryStore.class);

  /**
   * Applied separately to each type, so up to 50 files plus 50 folders can be kept.
   */
  private static final int MAX_ENTRIES_PER_TYPE = 50;

  private final ObjectMapper objectMapper = new ObjectMapper();
  private final Path jsonFile;
  private final Path lockFile;

  /**
   * Creates the data directory up front, so lock and temp files can be made later without checking
   * for it.
   */
  RecentEntryStore(EnvironmentService environmentService) throws IOException {
    Path dataDir = environmentService.getDataDir();
    Files.createDirectories(dataDir);
    this.jsonFile = dataDir.resolve("desktop-history.json");
    this.lockFile = dataDir.resolve("desktop-history.json.lock");
  }

  // -------------------------------------------------------------------------
  // Public API
  // -------------------------------------------------------------------------

  /**
   * Insert or update an entry.
   *
   * <p>If an entry with the same (type, refKey) pair already exists its {@code openedAt} timestamp is
   * refreshed and its metadata replaced; the original {@code createdAt} and {@code id} are preserved.
   * After the write the per-type limit of {@value #MAX_ENTRIES_PER_TYPE} is enforced by pruning the
   * oldest entries.
   */
  synchronized void upsert(RecentEntryType type, String refKey, String displayName,
                           Map<String, Object> metadata, String openedAt) {
    // synchronized guards threads in this JVM and the file lock guards other processes; the whole
    // read-modify-write runs under both.
    withLock(() -> {
      List<RecentEntryRecord> entries = new ArrayList<>(readFile().entries());

      Optional<RecentEntryRecord> existing = entries.stream()
          .filter(e -> e.entryType() == type && e.refKey().equals(refKey))
          .findFirst();

      // Removing then appending keeps at most one entry per (type, refKey) pair, even if the file
      // held duplicates.
      entries.removeIf(e -> e.entryType() == type && e.refKey().equals(refKey));

      String id = existing.map(RecentEntryRecord::id).orElseGet(() -> UUID.randomUUID().toString());
      String createdAt = existing.map(RecentEntryRecord::createdAt).orElse(openedAt);

      entries.add(new RecentEntryRecord(id, type, refKey, displayName, metadata, openedAt, createdAt));
      // Pruning runs after the add, so with 50 entries a new one pushes out the oldest by
      // openedAt.
      prune(entries, type);

      writeFile(new RecentHistoryFile(1, entries));
      return null;
    });
  }

  /**
   * Return all entries of the given type ordered by {@code openedAt} descending (most recent first).
   */
  synchronized List<RecentEntryRecord> findByType(RecentEntryType type) {
    return findByTypes(java.util.Set.of(type));
  }

  /**
   * Return all entries of the given types ordered by {@code openedAt} descending (most recent first).
   */
  synchronized List<RecentEntryRecord> findByTypes(java.util.Set<RecentEntryType> types) {
    // Instant.parse throws on a malformed openedAt, which surfaces as a RuntimeException from
    // withLock.
    return withLock(() -> readFile().entries().stream()
        .filter(e -> types.contains(e.entryType()))
        .sorted(Comparator.comparing((RecentEntryRecord e) -> Instant.parse(e.openedAt())).reversed())
        .toList());
  }

  /**
   * Delete the entry with the given internal id.
   *
   * @return {@code true} if an entry was found and deleted, {@code false} otherwise
   */
  synchronized boolean deleteById(String id) {
    return withLock(() -> {
      List<RecentEntryRecord> entries = new ArrayList<>(readFile().entries());
      boolean removed = entries.removeIf(e -> e.id().equals(id));
      // The file is rewritten only when something was removed; deleteAllByTypes rewrites it every
      // time.
      if (removed) {
        writeFile(new RecentHistoryFile(1, entries));
      }
      return removed;
    });
  }

  /**
   * Delete all entries of the given type.
   */
  synchronized void deleteAllByType(RecentEntryType type) {
    deleteAllByTypes(java.util.Set.of(type));
  }

  /**
   * Delete all entries of the given types.
   */
  synchronized void deleteAllByTypes(java.util.Set<RecentEntryType> types) {
    withLock(() -> {
      List<RecentEntryRecord> entries = new ArrayList<>(readFile().entries());
      entries.removeIf(e -> types.contains(e.entryType()));
      writeFile(new RecentHistoryFile(1, entries));
      return null;
    });
  }

  // -------------------------------------------------------------------------
  // Internal helpers
  // -------------------------------------------------------------------------

  /**
   * Acquire an exclusive advisory file lock, execute {@code action}, then release the lock.
   * Any exception is re-thrown as an unchecked exception.
   */
  private <T> T withLock(java.util.concurrent.Callable<T> action) {
    // The lock lives on a separate file, so the history file can be swapped by move while the lock
    // is held; the lock file itself is never deleted.
    try (FileChannel channel = FileChannel.open(lockFile,
          StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        FileLock ignored = channel.lock()) {
      return action.call();
    } catch (Exception e) {
      // Every failure, checked or not, is wrapped with the store path added.
      throw new RuntimeException("Could not access recent-history store at " + jsonFile, e);
    }
  }

  /**
   * Read and deserialise the JSON file. Returns an empty file if the file does not exist or cannot
   * be parsed.
   */
  private RecentHistoryFile readFile() {
    // A missing file counts as empty history, so the first write creates it.
    if (!Files.isRegularFile(jsonFile)) {
      return RecentHistoryFile.empty();
    }
    try {
      return objectMapper.readValue(jsonFile.toFile(), RecentHistoryFile.class);
    } catch (JacksonException e) {
      // A corrupt file is ignored rather than raised, and the next write overwrites it, so its
      // entries are lost.
      log.warn("Recent-history file at {} is unreadable ({}); starting fresh.", jsonFile, e.getMessage());
      return RecentHistoryFile.empty();
    }
  }

  /**
   * Write {@code data} to the JSON file: serialise to a {@code .tmp} sibling first, then
   * move the temp file over the target (atomically where supported).
   */
  private void writeFile(RecentHistoryFile data) throws IOException {
    Path tmp = jsonFile.resolveSibling(jsonFile.getFileName() + ".tmp");
    // Writing to the temp file first means a crash mid-write cannot leave a half-written history
    // file.
    objectMapper.writerWithDefaultPrettyPrinter().writeValue(tmp.toFile(), data);
    move(tmp, jsonFile);
  }

  private void move(Path source, Path target) throws IOException {
    try {
      Files.move(source, target,
          StandardCopyOption.REPLACE_EXISTING,
          StandardCopyOption.ATOMIC_MOVE);
    } catch (AtomicMoveNotSupportedException e) {
      // Fallback for file systems without atomic move; the replace is then not atomic.
      Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /**
   * Remove entries of {@code type} that exceed {@value #MAX_ENTRIES_PER_TYPE} by discarding the
   * oldest ones (lowest {@code openedAt}).
   */
  private void prune(List<RecentEntryRecord> entries, RecentEntryType type) {
    List<RecentEntryRecord> ofType = entries.stream()
        .filter(e -> e.entryType() == type)
        .sorted(Comparator.comparing((RecentEntryRecord e) -> Instant.parse(e.openedAt())).reversed())
        .toList();

    if (ofType.size() <= MAX_ENTRIES_PER_TYPE) {
      return;
    }

    // Entries after the first 50 newest are dropped by id; for example 53 entries lose their 3
    // oldest.
    Set<String> toRemove = ofType.subList(MAX_ENTRIES_PER_TYPE, ofType.size()).stream()
        .map(RecentEntryRecord::id)
        .collect(Collectors.toSet());

    entries.removeIf(e -> toRemove.contains(e.id()));
  }
}
