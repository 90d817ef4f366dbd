/*
 * Counts of regular files and their total bytes removed by a cache clear.
 */
package net.ralvoria.desktop.cache;

public record CacheClearResult(long deletedFiles, long deletedBytes) {}
