/*
 * Entry kinds in the history; the store caps each kind separately.
 */
package net.ralvoria.desktop.history;

public enum RecentEntryType {
  LOCAL_FILE,
  LOCAL_FOLDER
}
