/*
 * JSON root of the history file: a version number plus every entry.
 */
package net.ralvoria.desktop.history;

import java.util.List;

record RecentHistoryFile(int version, List<RecentEntryRecord> entries) {

  static RecentHistoryFile empty() {
    return new RecentHistoryFile(1, List.of());
  }
}
