package net.ralvoria.desktop.history;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.localfiles.LocalFileImportResponse;
import net.ralvoria.desktop.localfiles.LocalFolderImportResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * High-level business operations for the desktop "recent entries" feature.
 *
 * <p>Wraps {@link RecentEntryStore}.
 * Recording failures are caught and logged, so opening a file is not affected by history recording errors.
 */
@Service
@RequiredArgsConstructor
public class RecentEntryService {

  private static final Logger log = LoggerFactory.getLogger(RecentEntryService.class);

  private final RecentEntryStore store;

  // -------------------------------------------------------------------------
  // Recording
  // -------------------------------------------------------------------------

  /**
   * Record that a local file was successfully opened.
   *
   * @param path     the local file path that was opened
   * @param response the import response for the opened file
   */
  public void recordLocalFileOpened(Path path, LocalFileImportResponse response) {
    try {
      // Absolute, normalized path text is the dedup key, so "./a.vcf" and "/home/x/a.vcf" update
      // the same entry.
      String refKey = path.toAbsolutePath().normalize().toString();
      RecentFileDto.FileType fileKind = fileKindOf(response);
      Map<String, Object> metadata = new LinkedHashMap<>();
      // Null when the size cannot be read, so the entry is still recorded even if the file
      // vanished after import.
      metadata.put("sizeBytes", safeFileSize(path));
      metadata.put("format", response.format());
      metadata.put("fileKind", fileKind.name());
      store.upsert(RecentEntryType.LOCAL_FILE, refKey, path.getFileName().toString(),
          metadata, Instant.now().toString());
    } catch (Exception e) {
      log.warn("Could not record recent-file visit for {}: {}", path, e.getMessage());
    }
  }

  /**
   * Record that a local folder was successfully opened. Canceled imports are not recorded.
   *
   * @param folder   the local folder path that was opened
   * @param response the import response for the opened folder
   */
  public void recordLocalFolderOpened(Path folder, LocalFolderImportResponse response) {
    try {
      // A canceled folder import leaves the history unchanged.
      if (response.canceled()) {
        return;
      }
      String refKey = folder.toAbsolutePath().normalize().toString();
      // getFileName is null for a root such as "/" or "C:\", so the full path is shown as the name
      // instead.
      String displayName = folder.getFileName() != null ? folder.getFileName().toString() : refKey;
      Map<String, Object> metadata = new LinkedHashMap<>();
      metadata.put("fileCount", response.fileCount());
      store.upsert(RecentEntryType.LOCAL_FOLDER, refKey, displayName,
          metadata, Instant.now().toString());
    } catch (Exception e) {
      log.warn("Could not record recent-folder visit for {}: {}", folder, e.getMessage());
    }
  }

  // -------------------------------------------------------------------------
  // Queries (used by DesktopVisitController)
  // -------------------------------------------------------------------------

  /**
   * Return all locally opened files and folders for the UI, newest first.
   */
  public List<RecentFileDto> listRecentEntries() {
    // The store returns entries newest first, and that order is kept here.
    return store.findByTypes(Set.of(RecentEntryType.LOCAL_FILE, RecentEntryType.LOCAL_FOLDER)).stream()
        .map(RecentEntryService::toDto)
        .toList();
  }

  public void deleteEntry(String id) {
    store.deleteById(id);
  }

  public void clearRecentEntries() {
    store.deleteAllByTypes(Set.of(RecentEntryType.LOCAL_FILE, RecentEntryType.LOCAL_FOLDER));
  }

  // -------------------------------------------------------------------------
  // Private helpers
  // -------------------------------------------------------------------------

  private static RecentFileDto.FileType fileKindOf(LocalFileImportResponse response) {
    // Order matters: "table" maps to parquet, then every editor type other than "bed" falls back
    // to vcf, and only a bed editor with format "bigbed" yields bigbed.
    if ("table".equals(response.editorType())) {
      return RecentFileDto.FileType.parquet;
    }
    if (!"bed".equals(response.editorType())) {
      return RecentFileDto.FileType.vcf;
    }
    return "bigbed".equals(response.format()) ? RecentFileDto.FileType.bigbed : RecentFileDto.FileType.bed;
  }

  private static Long safeFileSize(Path path) {
    try {
      return Files.size(path);
    } catch (IOException e) {
      return null;
    }
  }

  private static RecentFileDto toDto(RecentEntryRecord record) {
    if (record.entryType() == RecentEntryType.LOCAL_FOLDER) {
      // JSON read back may hold a number of another type, so it is rebuilt from its text; for
      // example 12 becomes Integer 12.
      Object fileCount = record.metadata() != null ? record.metadata().get("fileCount") : null;
      return new RecentFileDto(
        record.id(),
        record.displayName(),
        record.refKey(),
        null,
        null,
        record.openedAt(),
        RecentFileDto.EntryKind.folder,
        fileCount != null ? Integer.valueOf(fileCount.toString()) : null
      );
    }
    // Size is sent as text; a null stored size gives a null size in the DTO.
    Object sizeBytes = record.metadata() != null ? record.metadata().get("sizeBytes") : null;
    Object fileKind = record.metadata() != null ? record.metadata().get("fileKind") : null;
    return new RecentFileDto(
      record.id(),
      record.displayName(),
      record.refKey(),
      sizeBytes != null ? sizeBytes.toString() : null,
      fileKind != null ? RecentFileDto.FileType.valueOf(fileKind.toString()) : RecentFileDto.FileType.vcf,
      record.openedAt(),
      RecentFileDto.EntryKind.file,
      null
    );
  }
}
