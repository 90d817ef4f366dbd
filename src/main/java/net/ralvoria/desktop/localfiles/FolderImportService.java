/*
 * Turns one local directory into a single sample and imports the files directly inside it.
 * importFolder registers the sample first, because every per-file import needs its public id. It
 * then lists the regular files in case-insensitive name order, drops index sidecars, and passes
 * each remaining file to importOne. importOne tries the variant extensions first, then the
 * pass-through extension table, then the BED and Parquet controllers' supports checks, and returns
 * null for anything else. An exception from any one file becomes a warning instead of an entry, so
 * the response can carry both successes and failures.
 */
package net.ralvoria.desktop.localfiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.desktop.sample.LocalFile;
import net.ralvoria.desktop.sample.LocalSampleRegistry;
import net.ralvoria.desktop.vcf.ImportedDatasetRegistry;
import net.ralvoria.desktop.vcf.VcfImportService;
import net.ralvoria.desktop.vcf.VcfIndexingService;
import net.ralvoria.desktop.vcf.VcfPreviewDataset;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;

import org.springframework.stereotype.Service;

/**
 * Imports every supported genomic file found directly inside a local folder.
 *
 * <p>Each folder becomes one local sample. Variant files (VCF/BCF), BED-like and Parquet files are
 * imported for exploration; alignment files, bigWig tracks, images and text reports are registered as
 * read-only pass-through files.
 *
 * <p>Unknown extensions and index sidecars are skipped; an unreadable file is skipped with a
 * recorded warning so one corrupt file never aborts the whole import.
 */
@Slf4j
@Service
@AllArgsConstructor
public class FolderImportService {

    /** Index/derived sidecars that are never registered as imported files. */
    private static final List<String> SIDECAR_SUFFIXES = List.of(".tbi", ".csi", ".bai", ".crai",
            ".fai", ".gzi", ".idx", ".dict", ".md5");

    private final VcfImportService vcfImportService;
    private final VcfIndexingService indexingService;
    private final VcfMaterializationService materializationService;
    private final ImportedDatasetRegistry vcfRegistry;
    /**
     * Both controllers are called here as ordinary beans, not over HTTP; their supports checks
     * decide whether importOne routes a file to them.
     */
    private final LocalBedController localBedController;
    private final LocalParquetController localParquetController;
    private final LocalSampleRegistry sampleRegistry;

    /**
     * Convenience overload that never requests liftover.
     */
    public LocalFolderImportResponse importFolder(Path folder) {
        return importFolder(folder, false);
    }

    public LocalFolderImportResponse importFolder(Path folder, boolean liftoverRequested) {
        // Normalising first means a path such as ./data/../runA is checked, stored with the sample
        // and echoed in the response as one absolute path.
        Path normalized = folder.toAbsolutePath().normalize();
        if (!Files.isDirectory(normalized)) {
            throw new IllegalArgumentException("Folder does not exist: " + folder);
        }
        // getFileName is null only for a root path such as /, which falls back to the display name
        // "sample".
        String folderName = normalized.getFileName() != null ? normalized.getFileName().toString() : "sample";
        // Eight hex characters from a random UUID with dashes removed, so importing the same
        // folder twice produces two distinct samples.
        String shortId = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        // Example: a folder named "Run 42_A" gives "local-run-42-a-" followed by the eight random
        // hex characters.
        String samplePublicId = "local-" + slug(folderName) + "-" + shortId;
        sampleRegistry.createSample(samplePublicId, folderName, normalized);

        List<Path> candidates = listFiles(normalized);
        List<LocalFolderImportResponse.FileEntry> entries = new ArrayList<>();
        List<String> warnings = new ArrayList<>();
        for (Path path : candidates) {
            String name = path.getFileName().toString();
            // Sidecars are filtered before importOne sees them, so a name like calls.vcf.gz.tbi is
            // never matched by the variant check.
            if (isSidecar(name)) continue;
            try {
                LocalFolderImportResponse.FileEntry entry = importOne(path, samplePublicId, liftoverRequested);
                if (entry != null) entries.add(entry);
            } catch (Exception e) {
                log.warn("Skipping unreadable file {} in folder import: {}", name, e.getMessage());
                warnings.add("Could not open " + name + ": " + e.getMessage());
            }
        }
        // This warning is added whenever no entry was produced, including when files existed but
        // every one was skipped or failed.
        if (entries.isEmpty()) {
            warnings.add("No recognised genomic files were found in this folder.");
        }
        // The sample public id fills two constructor positions, and the file count is simply the
        // number of entries; both lists are passed as unmodifiable copies.
        return new LocalFolderImportResponse(false, samplePublicId,
                samplePublicId, folderName, normalized.toString(), entries.size(), List.copyOf(entries),
                List.copyOf(warnings));
    }

    /** Imports a single file, returning its entry, or null when it is not a recognised genomic format. */
    private LocalFolderImportResponse.FileEntry importOne(Path path, String samplePublicId, boolean liftoverRequested) {
        String name = path.getFileName().toString();
        String lower = name.toLowerCase(Locale.ROOT);

        // Branch order matters: a file that several checks would accept is handled by the first
        // one that matches, so the extension checks run before the BED and Parquet checks.
        if (isVcf(lower)) {
            VcfPreviewDataset dataset = vcfImportService.importVcf(path, samplePublicId, liftoverRequested);
            vcfRegistry.register(dataset);
            indexingService.startIfEligible(dataset);
            // Full materialization starts only when the dataset's access mode is FULL_CACHE; the
            // registry entry and indexing start happen for every variant file.
            if ("FULL_CACHE".equals(dataset.metadata().accessMode())) {
                materializationService.start(dataset.materializationInput());
            }
            // The fourth argument is true here, as in the BED and Parquet branches, and false for
            // pass-through files; the fifth is always true here.
            return new LocalFolderImportResponse.FileEntry(name, dataset.artifactFileType(), dataset.sourceId(),
                    true, true, null);
        }

        PassthroughKind passthrough = passthroughKind(lower);
        if (passthrough != null) {
            // The source id is the lower-cased kind plus the first UUID group (eight hex
            // characters), for example "bigwig-" followed by eight characters.
            String sourceId = passthrough.name().toLowerCase(Locale.ROOT) + "-" + UUID.randomUUID().toString().substring(0, 8);
            // Every pass-through file is registered with the fixed role PROBAND and is not parsed.
            sampleRegistry.addPassthroughFile(samplePublicId, LocalFile.passthrough(path, passthrough.fileType, "PROBAND", sourceId, passthrough.viewable));
            return new LocalFolderImportResponse.FileEntry(name, passthrough.fileType, sourceId, false, passthrough.viewable, null);
        }

        // Recognition of BED-like files is left to the BED import service behind supports, not to
        // an extension list here.
        if (localBedController.supports(path)) {
            LocalFileImportResponse response = localBedController.importPath(path, samplePublicId);
            return new LocalFolderImportResponse.FileEntry(name, response.fileType(), response.sourceId(), true, true, null);
        }

        if (localParquetController.supports(path)) {
            LocalFileImportResponse response = localParquetController.importPath(path, samplePublicId);
            return new LocalFolderImportResponse.FileEntry(name, response.fileType(), response.sourceId(), true, true, null);
        }

        // Unsupported files are logged at debug level only and produce neither an entry nor a
        // warning.
        log.debug("Ignoring unsupported file in folder import: {}", name);
        return null;
    }

    /**
     * Files.list is not recursive, so nested folders are never searched, and the isRegularFile
     * filter drops the subdirectories themselves. Try-with-resources closes the directory stream.
     * Sorting on the lower-cased name makes the order predictable, e.g. "a.bed" comes before
     * "B.vcf".
     */
    private List<Path> listFiles(Path folder) {
        try (Stream<Path> stream = Files.list(folder)) {
            return stream.filter(Files::isRegularFile)
                    .sorted(Comparator.comparing(p -> p.getFileName().toString().toLowerCase(Locale.ROOT)))
                    .toList();
        } catch (IOException e) {
            // A listing IOException is rethrown as IllegalArgumentException, the same type used
            // for a missing folder, with the cause kept.
            throw new IllegalArgumentException("Could not read folder " + folder + ": " + e.getMessage(), e);
        }
    }

    private static boolean isVcf(String lower) {
        return lower.endsWith(".vcf") || lower.endsWith(".vcf.gz") || lower.endsWith(".vcf.bgz")
                || lower.endsWith(".vcf.bgzip") || lower.endsWith(".bcf");
    }

    /**
     * The suffix test runs on the lower-cased name, so "SAMPLE.BAM.BAI" matches ".bai".
     */
    private static boolean isSidecar(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return SIDECAR_SUFFIXES.stream().anyMatch(lower::endsWith);
    }

    /** Maps a read-only pass-through filename to its kind, or null when it is not a recognised format. */
    private static PassthroughKind passthroughKind(String lower) {
        if (lower.endsWith(".bam")) return PassthroughKind.BAM;
        if (lower.endsWith(".cram")) return PassthroughKind.CRAM;
        if (lower.endsWith(".bw") || lower.endsWith(".bigwig")) return PassthroughKind.BIGWIG;
        if (lower.endsWith(".png")) return PassthroughKind.PNG;
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return PassthroughKind.JPG;
        if (lower.endsWith(".svg")) return PassthroughKind.SVG;
        if (lower.endsWith(".html") || lower.endsWith(".htm")) return PassthroughKind.HTML;
        if (lower.endsWith(".txt") || lower.endsWith(".log") || lower.endsWith(".md")) return PassthroughKind.TXT;
        if (lower.endsWith(".json")) return PassthroughKind.JSON;
        return null;
    }

    /** A read-only pass-through (not parsed) file recognised during a folder import. */
    private enum PassthroughKind {
        BAM("BAM", true),
        CRAM("CRAM", true),
        /**
         * BIGWIG is the only kind marked not viewable; every other kind is viewable.
         */
        BIGWIG("BIGWIG", false),
        PNG("PNG", true),
        JPG("JPG", true),
        SVG("SVG", true),
        HTML("HTML", true),
        TXT("TXT", true),
        JSON("JSON", true);

        /**
         * Upper-case type string stored with the registered file and returned as the entry's file
         * type.
         */
        private final String fileType;
        private final boolean viewable;

        PassthroughKind(String fileType, boolean viewable) {
            this.fileType = fileType;
            this.viewable = viewable;
        }
    }

    private static String slug(String value) {
        // Example: "Run 42_A" lower-cases to "run 42_a", each run of other characters becomes one
        // dash giving "run-42-a", then a single leading and a single trailing dash are stripped.
        // Because runs collapse, at most one dash remains at each end.
        String slug = value == null ? "" : value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
        // A name with no letters or digits, such as "___", ends up blank and falls back to
        // "sample".
        return slug.isBlank() ? "sample" : slug;
    }
}
