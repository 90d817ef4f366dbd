package net.ralvoria.desktop.history;

/**
 * Recent local file or folder entry shown in the desktop frontend.
 */
public record RecentFileDto(
  String id,
  String name,
  String path,
  String size,
  FileType type,
  String lastOpened,
  EntryKind kind,
  Integer fileCount
) {
  /**
   * Lower-case names are sent to the frontend and also stored as fileKind text, which is read back
   * with valueOf.
   */
  public enum FileType {
    vcf,
    bed,
    bigbed,
    parquet
  }

  /**
   * Tells a file entry from a folder entry; only folder entries carry fileCount.
   */
  public enum EntryKind {
    file,
    folder
  }
}
