/*
 * Finds or prepares an indexed reference FASTA per build at
 * <base>/reference-seq/<build>/<build>.fa with a sibling .fai index. resolveFasta checks the file
 * system on every call: FASTA plus index is used as is, a FASTA alone gets its index built, and
 * otherwise the gzipped FASTA is downloaded with up to three attempts, decompressed and indexed in
 * a private temp folder, then moved into place. openIndexed wraps the resolved path in a new
 * IndexedFastaSequenceFile. IO failures during preparation become LiftoverUnavailableException.
 */
package net.ralvoria.service.liftover;

import htsjdk.samtools.reference.FastaSequenceIndexCreator;
import htsjdk.samtools.reference.IndexedFastaSequenceFile;
import htsjdk.samtools.reference.ReferenceSequenceFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;

import lombok.extern.slf4j.Slf4j;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.config.LiftoverProperties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.stereotype.Component;

/** Lazily downloads and indexes per-build reference FASTA files. */
@Slf4j
@Component
public class ReferenceSequenceCache {

    /**
     * Downloads are staged in a random 10-character folder under this name inside each build
     * directory.
     */
    private static final String TEMP_DIR_NAME = "__temp";
    /**
     * Applies to the download step only; decompression and indexing are not retried.
     */
    private static final int MAX_DOWNLOAD_ATTEMPTS = 3;

    private final LiftoverProperties properties;
    private final Path referenceDir;

    public ReferenceSequenceCache(LiftoverProperties properties, RalvoRiaPathsProperties pathsProperties) {
        this.properties = properties;
        Path dataDir = pathsProperties.getDataDir();
        Path base = dataDir != null
            ? dataDir
            : Path.of(System.getProperty("java.io.tmpdir"), "ralvoria-desktop-data");
        // The base is the data dir if configured, otherwise a folder in the JVM temp dir.
        this.referenceDir = base.resolve("reference-seq");
    }

    /** Opens (downloading and indexing on first use) a reference genome for the given build. */
    public ReferenceSequenceFile openIndexed(String build) throws IOException {
        // Each call opens a new reader that the caller owns and must close.
        return new IndexedFastaSequenceFile(resolveFasta(build));
    }

    public Path resolveFasta(String build) {
        Path buildDir = referenceDir.resolve(build);
        // For build "b1" this is reference-seq/b1/b1.fa, with index b1.fa.fai.
        Path fasta = buildDir.resolve(build + ".fa");
        Path fai = indexPathFor(fasta);
        try {
            // Presence alone counts as ready; neither file's size or content is checked.
            if (Files.isRegularFile(fasta) && Files.isRegularFile(fai)) {
                return fasta;
            }
            // A FASTA whose index is gone gets the index rebuilt beside it.
            if (Files.isRegularFile(fasta)) {
                buildIndex(fasta);
                return fasta;
            }
            return downloadAndPrepare(build, buildDir, fasta);
        } catch (IOException e) {
            throw new LiftoverUnavailableException(
                "Could not obtain reference genome for " + build + ": " + e.getMessage(), e);
        }
    }

    private Path downloadAndPrepare(String build, Path buildDir, Path finalFasta) throws IOException {
        // Resolves to base/<build>/bigZips/<build>.fa.gz.
        String url = properties.getReferenceBaseUrl() + "/" + build + "/bigZips/" + build + ".fa.gz";
        Files.createDirectories(buildDir);
        Path tempDir = buildDir.resolve(TEMP_DIR_NAME)
            .resolve(RandomStringUtils.insecure().nextAlphanumeric(10));
        Files.createDirectories(tempDir);
        Path compressed = tempDir.resolve(build + ".fa.gz");
        Path decompressed = tempDir.resolve(build + ".fa");

        try {
            log.info("Downloading reference genome {} from {} (several GB, one-time download)", build, url);
            downloadWithRetry(url, compressed);
            log.info("Decompressing reference genome {}", build);
            decompress(compressed, decompressed);
            // The archive is deleted before indexing so it and the index are never both on disk.
            Files.deleteIfExists(compressed);
            buildIndex(decompressed);

            Files.createDirectories(finalFasta.getParent());
            // The FASTA moves before its index; if the index move fails, the next call sees a
            // FASTA without an index and rebuilds it.
            moveIntoPlace(decompressed, finalFasta);
            moveIntoPlace(indexPathFor(decompressed), indexPathFor(finalFasta));
            return finalFasta;
        } finally {
            // Clears the staging folder whether preparation succeeded or threw.
            FileUtils.deleteQuietly(tempDir.toFile());
        }
    }

    private void downloadWithRetry(String url, Path destination) throws IOException {
        IOException lastError = null;
        for (int attempt = 1; attempt <= MAX_DOWNLOAD_ATTEMPTS; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
                connection.setConnectTimeout(30_000);
                connection.setReadTimeout(120_000);
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, destination, StandardCopyOption.REPLACE_EXISTING);
                }
                // An empty body is retried like any other IOException.
                if (Files.size(destination) == 0) {
                    throw new IOException("Downloaded reference file is empty: " + url);
                }
                return;
            } catch (IOException e) {
                lastError = e;
                log.warn("Attempt {}/{} failed to download reference from {}: {}",
                    attempt, MAX_DOWNLOAD_ATTEMPTS, url, e.getMessage());
            }
        }
        // The fallback only applies if the attempt count were zero.
        throw lastError != null ? lastError : new IOException("Could not download reference file: " + url);
    }

    private void decompress(Path gzip, Path plain) throws IOException {
        // Streams the archive, so the multi-gigabyte file is never held in memory.
        try (InputStream in = new GZIPInputStream(Files.newInputStream(gzip))) {
            Files.copy(in, plain, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private void buildIndex(Path fasta) throws IOException {
        // The true flag lets it overwrite an existing index.
        FastaSequenceIndexCreator.create(fasta, true);
    }

    private Path indexPathFor(Path fasta) {
        // Appends to the full name, so b1.fa becomes b1.fa.fai.
        return fasta.resolveSibling(fasta.getFileName() + ".fai");
    }

    /**
     * Atomic rename first, then an ordinary replacing move where the file system refuses atomic
     * moves.
     */
    private void moveIntoPlace(Path temp, Path target) throws IOException {
        try {
            Files.move(temp, target,
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
