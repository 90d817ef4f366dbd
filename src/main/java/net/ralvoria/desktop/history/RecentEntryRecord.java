/*
 * One stored history entry; the store parses openedAt as an Instant string.
 */
package net.ralvoria.desktop.history;

import java.util.Map;

record RecentEntryRecord(
  String id,
  RecentEntryType entryType,
  String refKey,
  String displayName,
  Map<String, Object> metadata,
  String openedAt,
  String createdAt
) {
}
