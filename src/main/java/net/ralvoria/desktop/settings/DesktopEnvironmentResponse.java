/*
 * Carries the environment values as strings; the cache, temp and logs directories are null when
 * unset.
 */
package net.ralvoria.desktop.settings;

public record DesktopEnvironmentResponse(String host,
                                         String dataDir,
                                         String cacheDir,
                                         String tempDir,
                                         String logsDir) {
}
