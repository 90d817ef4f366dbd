/*
 * Builds and memoizes one htsjdk LiftOver per source/target build pair, backed by chain files kept
 * under a local chain directory. The first request for a pair reuses a non-empty chain file
 * already on disk, or else downloads one into a private temp folder, retrying up to three times. A
 * download is parsed before it is moved to its final name, so only a file that parsed is ever
 * placed there. Later requests for the same pair return the instance held in the map, and any IO
 * failure surfaces as LiftoverUnavailableException.
 */
package net.ralvoria.service.liftover;

import am.ralvoria.utils.variant.id.GenomeVersion;

import htsjdk.samtools.liftover.LiftOver;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.config.LiftoverProperties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.stereotype.Component;

/** Lazily downloads and caches liftover chain files. */
@Slf4j
@Component
public class ChainFileCache {

    /**
     * Each download gets its own folder under this name inside the chain directory, with a random
     * 10-character alphanumeric leaf.
     */
    private static final String TEMP_DIR_NAME = "__temp";
    /**
     * Counts every try, the first included; after the third failure the last error is rethrown.
     */
    private static final int MAX_DOWNLOAD_ATTEMPTS = 3;

    private final LiftoverProperties properties;
    private final Path chainDir;
    /**
     * Keyed by "source-target" canonical names. If buildLiftOver throws, computeIfAbsent records
     * no entry, so the next call for that pair tries again.
     */
    private final Map<String, LiftOver> liftOverByKey = new ConcurrentHashMap<>();

    public ChainFileCache(LiftoverProperties properties, RalvoRiaPathsProperties pathsProperties) {
        this.properties = properties;
        this.chainDir = resolveChainDir(properties, pathsProperties);
    }

    /**
     * Precedence is the configured chain dir, then the app cache dir, then the JVM temp dir; with
     * no chain dir and a cache dir of /c, chains live in /c/liftover/chains.
     */
    private static Path resolveChainDir(
        LiftoverProperties properties,
        RalvoRiaPathsProperties pathsProperties
    ) {
        // A blank setting counts as unset and falls through to the derived location.
        if (properties.getChainDir() != null && !properties.getChainDir().isBlank()) {
            return Path.of(properties.getChainDir());
        }
        Path cacheDir = pathsProperties.getCacheDir();
        Path base = cacheDir != null
            ? cacheDir
            : Path.of(System.getProperty("java.io.tmpdir"), "ralvoria-desktop-cache");
        return base.resolve("liftover").resolve("chains");
    }

    /** Returns a configured {@link LiftOver} for the given source → target build conversion. */
    public LiftOver get(GenomeVersion source, GenomeVersion target) {
        String key = source.canonicalName() + "-" + target.canonicalName();
        return liftOverByKey.computeIfAbsent(key, ignored -> buildLiftOver(source, target));
    }

    private LiftOver buildLiftOver(GenomeVersion source, GenomeVersion target) {
        String fileName = chainFileName(source, target);
        Path cached = chainDir.resolve(fileName);
        try {
            // A zero-length file counts as missing and is downloaded again.
            if (Files.isRegularFile(cached) && Files.size(cached) > 0) {
                return newLiftOver(cached);
            }
            return downloadAndBuild(chainUrl(source, target), cached, fileName);
        } catch (IOException e) {
            throw new LiftoverUnavailableException(
                "Could not obtain liftover chain " + fileName + ": " + e.getMessage(), e);
        }
    }

    private LiftOver downloadAndBuild(String url, Path destination, String fileName)
        throws IOException {
        Files.createDirectories(destination.getParent());
        // The temp folder sits under the destination's own directory, so the final move is a
        // rename within the same directory tree.
        Path tempDir = destination.getParent()
            .resolve(TEMP_DIR_NAME)
            .resolve(RandomStringUtils.insecure().nextAlphanumeric(10));
        Files.createDirectories(tempDir);
        Path tempFile = tempDir.resolve(fileName);

        try {
            IOException lastError = null;
            for (int attempt = 1; attempt <= MAX_DOWNLOAD_ATTEMPTS; attempt++) {
                try {
                    log.info("Downloading liftover chain {} from {} (attempt {}/{})",
                        fileName, url, attempt, MAX_DOWNLOAD_ATTEMPTS);
                    downloadTo(url, tempFile);
                    // An empty body is handled like any other IOException and triggers the next
                    // attempt.
                    if (Files.size(tempFile) == 0) {
                        throw new IOException("Downloaded chain file is empty: " + url);
                    }
                    // Validate it parses before exposing it in the cache.
                    LiftOver liftOver = newLiftOver(tempFile);
                    // The move runs only after newLiftOver parsed the temp file; a parse failure
                    // means nothing reaches the destination path.
                    moveIntoPlace(tempFile, destination);
                    return liftOver;
                } catch (IOException e) {
                    lastError = e;
                    log.warn("Attempt {}/{} failed to download chain {}: {}",
                        attempt, MAX_DOWNLOAD_ATTEMPTS, fileName, e.getMessage());
                }
            }
            // lastError is set whenever the loop ran at least once; the fallback exception only
            // covers a zero attempt count.
            throw lastError != null ? lastError : new IOException("Could not download chain file: " + url);
        } finally {
            // Runs on success and failure alike; after a successful move only the emptied random
            // folder remains to delete, while the shared __temp folder is kept.
            FileUtils.deleteQuietly(tempDir.toFile());
        }
    }

    private void downloadTo(String url, Path destination) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        // 30 s to connect and 120 s per blocking read; there is no cap on the total download time.
        connection.setConnectTimeout(30_000);
        connection.setReadTimeout(120_000);
        try (InputStream in = connection.getInputStream()) {
            // REPLACE_EXISTING overwrites whatever an earlier failed attempt left at the same temp
            // path.
            Files.copy(in, destination, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private LiftOver newLiftOver(Path chainFile) {
        LiftOver liftOver = new LiftOver(chainFile.toFile());
        // Do not log intervals that fail to lift over.
        liftOver.setShouldLogFailedIntervalsBelowThreshold(false);
        return liftOver;
    }

    /**
     * Tries an atomic rename first; if the file system refuses it, falls back to an ordinary
     * replacing move.
     */
    private void moveIntoPlace(Path temp, Path target) throws IOException {
        try {
            Files.move(temp, target,
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private String chainFileName(GenomeVersion source, GenomeVersion target) {
        // For canonical names "ab1" and "cd2" this gives "ab1ToCd2.over.chain.gz".
        return source.canonicalName() + "To" + capitalize(target.canonicalName()) + ".over.chain.gz";
    }

    private String chainUrl(GenomeVersion source, GenomeVersion target) {
        // Yields base/source/liftOver/fileName, so the configured base URL must not end with a
        // slash.
        return properties.getChainBaseUrl() + "/" + source.canonicalName()
            + "/liftOver/" + chainFileName(source, target);
    }

    private String capitalize(String value) {
        // Guards charAt(0) on an empty name.
        if (value.isEmpty()) {
            return value;
        }
        // Only the first character is uppercased and the rest is lowercased with ROOT, so the
        // result does not depend on the default locale.
        return Character.toUpperCase(value.charAt(0))
            + value.substring(1).toLowerCase(Locale.ROOT);
    }
}
