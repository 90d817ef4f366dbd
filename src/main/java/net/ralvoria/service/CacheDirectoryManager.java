/*
 * Returns a per-user annotations cache directory in each OS's usual cache place (LOCALAPPDATA on
 * Windows, Library/Caches on macOS, ~/.cache elsewhere) and creates it if absent.
 */
package net.ralvoria.service;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SystemUtils;

public class CacheDirectoryManager {
    public static File getCacheDirectory() throws IOException {
        File cacheDir;

        if (SystemUtils.IS_OS_WINDOWS) {
            cacheDir = new File(System.getenv("LOCALAPPDATA"), "ralvoria/cache/annotations");
        } else if (SystemUtils.IS_OS_MAC) {
            cacheDir = new File(System.getProperty("user.home") + "/Library/Caches/ralvoria/annotations");
        } else {
            cacheDir = new File(System.getProperty("user.home") + "/.cache/ralvoria/annotations");
        }

        // forceMkdir also creates missing parents, and throws IOException if the path is an
        // existing file or cannot be created.
        FileUtils.forceMkdir(cacheDir); // Ensure the directory exists

        return cacheDir;
    }
}
