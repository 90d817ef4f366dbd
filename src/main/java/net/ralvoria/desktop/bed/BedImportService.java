/*
 * Inspects a local interval file once at import time and turns it into a BedPreviewDataset. It
 * sniffs the format from the leading bytes and takes a parsed preview, or a fixed three-column
 * schema for BigBed. It then estimates the interval count and, from size and row limits, decides
 * whether the file is fully cached, read by region through an index, or kept as preview only. That
 * access mode shapes the index status, warnings, plan text and large-file reason stored in
 * BedFileMetadata. A content fingerprint keys the status created through
 * VcfMaterializationService.
 */
package net.ralvoria.desktop.bed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.ralvoria.desktop.vcf.VcfIndexMetadata;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class BedImportService {

    /**
     * Compared against the first four file bytes, read as a little-endian int, by isBigBed.
     */
    private static final int BIG_BED_MAGIC = 0x8789F2EB;

    private final BedParsingService parser;
    private final VcfMaterializationService materializationService;
    /**
     * Byte ceiling applied only to the plain "bed" format before full caching is refused; default
     * 67108864.
     */
    private final long autoCacheMaxBedBytes;
    /**
     * Byte ceiling applied to both gzip formats by isLarge; default 16777216.
     */
    private final long autoCacheMaxCompressedBytes;
    /**
     * Estimated-interval ceiling applied to every non-BigBed format; default 2,000,000.
     */
    private final long autoCacheMaxEstimatedIntervals;

    public BedImportService(
            BedParsingService parser,
            VcfMaterializationService materializationService,
            @Value("${ralvoria.desktop.local-beds.auto-cache-max-bed-bytes:67108864}") long autoCacheMaxBedBytes,
            @Value("${ralvoria.desktop.local-beds.auto-cache-max-compressed-bytes:16777216}") long autoCacheMaxCompressedBytes,
            @Value("${ralvoria.desktop.local-beds.auto-cache-max-estimated-intervals:2000000}") long autoCacheMaxEstimatedIntervals) {
        this.parser = parser;
        this.materializationService = materializationService;
        this.autoCacheMaxBedBytes = autoCacheMaxBedBytes;
        this.autoCacheMaxCompressedBytes = autoCacheMaxCompressedBytes;
        this.autoCacheMaxEstimatedIntervals = autoCacheMaxEstimatedIntervals;
    }

    /**
     * Matches known extensions case-insensitively, including compressed variants, and otherwise
     * sniffs the content, so a BigBed file with any name is still accepted.
     */
    public boolean supports(Path path) {
        var filename = path.getFileName().toString().toLowerCase(Locale.ROOT);
        if (filename.matches(".*\\.(bed|bed\\.gz|bed\\.bgz|bed\\.bgzip|narrowpeak|narrowpeak\\.gz|broadpeak|broadpeak\\.gz|bedgraph|bedgraph\\.gz|bedpe|bedpe\\.gz|bb|bigbed)$")) {
            return true;
        }
        return isBigBed(path);
    }

    public BedPreviewDataset importBed(Path path) {
        return importBed(path, null);
    }

    /**
     * Throws IllegalArgumentException when the path is not a regular file or cannot be inspected;
     * a non-null override is used verbatim as the sample id.
     */
    public BedPreviewDataset importBed(Path path, String samplePublicIdOverride) {
        var normalized = path.toAbsolutePath().normalize();
        if (!Files.isRegularFile(normalized)) {
            throw new IllegalArgumentException("BED file does not exist: " + path);
        }
        var importId = "bed-" + UUID.randomUUID();
        // The first eight UUID characters are shared by the generated sample id and the source id.
        var shortId = importId.substring("bed-".length(), "bed-".length() + 8);
        var sampleName = stripKnownSuffix(normalized.getFileName().toString());
        var samplePublicId = samplePublicIdOverride != null
                ? samplePublicIdOverride
                : "local-" + slug(sampleName) + "-" + shortId;
        var sourceId = "bed-" + shortId;
        var databaseId = "local-bed:" + importId;

        try {

            var sizeBytes = Files.size(normalized);
            var modifiedAt = Files.getLastModifiedTime(normalized).toInstant();
            var format = format(normalized);
            var preview = "bigbed".equals(format)
                    ? new BedParsingService.Preview(new BedSchema("bigBed", "embedded", 3, basicFields()), List.of(), false, List.of())
                    : parser.preview(normalized);
            // A complete preview gives an exact count; otherwise the count is estimated from size,
            // e.g. a 160,000,000-byte plain BED gives 160,000,000 / 80 = 2,000,000, unless the
            // preview already saw more rows.
            var estimatedRows = preview.complete()
                    ? (long) preview.rows().size()
                    : Math.max(preview.rows().size(), sizeBytes / estimatedBytesPerInterval(format));
            // BigBed is always flagged large, so it never takes the full-cache path.
            var large = "bigbed".equals(format) || isLarge(format, sizeBytes, estimatedRows);
            var indexStatus = indexStatus(normalized, format, modifiedAt);
            // Priority order: BigBed reads by region through its own index; small files are fully
            // cached; large files use regions only with a current Tabix index and are otherwise
            // preview only.
            var accessMode = "bigbed".equals(format) ? "INDEXED_REGION"
                    : !large ? "FULL_CACHE"
                    : "current".equals(indexStatus.state()) ? "INDEXED_REGION"
                    : "PREVIEW_ONLY";
            var fingerprint = fingerprint(normalized, sizeBytes, modifiedAt);
            var warnings = warnings(format, preview, indexStatus, accessMode);

            var plan = plan(format, indexStatus, accessMode);
            var metadata = new BedFileMetadata(format, sizeBytes, modifiedAt,
                    preview.schema(), indexStatus, estimatedRows, fingerprint, accessMode,
                    large, largeReason(format, sizeBytes, estimatedRows), "hg38", "default", true, warnings, plan,
                    "bigbed".equals(format) ? "/api-x/v1/desktop/local-beds/imports/" + importId + "/content" : null);
            // The status key is built from the fingerprint, so any change in path, size,
            // modification time or leading bytes gives a different key string.
            var status = materializationService.newStatus("bed-" + fingerprint, estimatedRows, estimatedRows);
            return new BedPreviewDataset(importId, samplePublicId, sampleName, sourceId, databaseId,
                    normalized, preview.schema().tableColumns(), preview.rows(), status, metadata);
        } catch (IOException e) {
            // IOExceptions from the size, time, format or index checks surface as
            // IllegalArgumentException with the cause kept.
            throw new IllegalArgumentException("Could not inspect local BED file: " + e.getMessage(), e);
        }
    }

    /**
     * Minimal BigBed schema used before embedded metadata is read: the three required coordinate
     * columns.
     */
    private List<BedSchemaField> basicFields() {
        return List.of(new BedSchemaField("chrom", "chrom", "STRING", null, true),
                new BedSchemaField("chromStart", "chromStart", "INTEGER", null, true),
                new BedSchemaField("chromEnd", "chromEnd", "INTEGER", null, true));
    }

    /**
     * BigBed is checked first because a non-gzip file would otherwise be classed as plain "bed";
     * gzip is recognised by its two magic bytes and BGZF by the extra field checked in isBgzip.
     */
    private String format(Path path) throws IOException {
        if (isBigBed(path)) return "bigbed";
        var first = firstBytes(path, 64);
        boolean gzip = first.length >= 2 && (first[0] & 0xff) == 0x1f && (first[1] & 0xff) == 0x8b;
        if (!gzip) return "bed";
        return isBgzip(first) ? "bed.gz.bgzip" : "bed.gz";
    }

    /**
     * Only BigBed and BGZF BED can report an index; plain BED and ordinary gzip BED are reported
     * as unsupported.
     */
    private VcfIndexMetadata indexStatus(Path path, String format, Instant modifiedAt) throws IOException {
        if ("bigbed".equals(format)) {
            return new VcfIndexMetadata("current", "bbi", path.toString(), false, false,
                    Files.size(path), modifiedAt,
                    "BigBed includes its own regional index and schema metadata.");
        }
        if (!"bed.gz.bgzip".equals(format)) {
            return VcfIndexMetadata.unsupported("Regional indexed access is currently available for BGZF BED or BigBed files.");
        }
        // Writability is taken from the containing directory, where the sidecar path below is
        // resolved.
        var writable = path.getParent() != null && Files.isWritable(path.getParent());
        var sidecar = path.resolveSibling(path.getFileName() + ".tbi");
        if (!Files.isRegularFile(sidecar)) {
            return VcfIndexMetadata.missing(writable, "No Tabix index found; one can be built for a coordinate-sorted BGZF BED file.");
        }
        // An empty sidecar, or one modified before the BED file, counts as stale, and a stale
        // index never unlocks INDEXED_REGION.
        boolean stale = Files.size(sidecar) <= 0 || Files.getLastModifiedTime(sidecar).toInstant().isBefore(modifiedAt);
        return new VcfIndexMetadata(stale ? "stale" : "current", "tbi", sidecar.toString(), stale,
                writable, Files.size(sidecar), Files.getLastModifiedTime(sidecar).toInstant(),
                stale ? "Sidecar Tabix index is older than BED source." : "Current Tabix index found.");
    }

    /**
     * Starts from the preview's own warnings and appends format- and mode-specific notes; the
     * genome-build note is always last and the returned list is immutable.
     */
    private List<String> warnings(String format, BedParsingService.Preview preview, VcfIndexMetadata index, String accessMode) {
        var warnings = new ArrayList<>(preview.warnings());
        if ("bed.gz".equals(format)) {
            warnings.add("The file is gzip-compressed but not BGZF; random genomic access requires a full DuckDB cache.");
        }
        if ("PREVIEW_ONLY".equals(accessMode) && "bed.gz.bgzip".equals(format)) {
            warnings.add("A Tabix index will be created automatically if the BED intervals are coordinate-sorted.");
        }
        if ("PREVIEW_ONLY".equals(accessMode) && !"bed.gz.bgzip".equals(format)) {
            warnings.add("This large BED is not indexable in place in the current build; provide sorted BGZF BED or BigBed.");
        }
        if ("INDEXED_REGION".equals(accessMode)) {
            warnings.add("Filters, sorting and counts apply only to the loaded genomic region.");
        }
        warnings.add("Genome build is not declared by this interval source; hg38 is assumed until changed by the user.");
        return List.copyOf(warnings);
    }

    /**
     * Returns readable steps checked in the same priority as the access mode: BigBed, full cache,
     * current index, BGZF awaiting indexing, then preview only.
     */
    private List<String> plan(String format, VcfIndexMetadata index, String accessMode) {
        if ("bigbed".equals(format)) {
            return List.of("Read the indexed BigBed source on demand by genomic region.",
                    "Read embedded AutoSQL metadata for table columns when available.");
        }
        if ("FULL_CACHE".equals(accessMode)) {
            return List.of("Return initial interval preview immediately.",
                    "Materialize the complete BED into DuckDB in the background.");
        }
        if ("current".equals(index.state())) {
            return List.of("Use the existing Tabix index and materialize only requested regional result windows.");
        }
        if ("bed.gz.bgzip".equals(format)) {
            return List.of("Keep preview available while a Tabix index is created.",
                    "Enable regional result windows after indexing completes.");
        }
        return List.of("Keep preview only; use a sorted BGZF BED or BigBed for regional access.");
    }

    /**
     * Large when the bytes exceed the format's limit or the estimate exceeds the interval limit;
     * e.g. a 10,485,760-byte bed.gz estimated at 10,485,760 / 32 = 327,680 rows is under both
     * defaults and stays FULL_CACHE.
     */
    private boolean isLarge(String format, long bytes, Long estimatedRows) {
        long maxBytes = "bed".equals(format) ? autoCacheMaxBedBytes : autoCacheMaxCompressedBytes;
        return bytes > maxBytes || (estimatedRows != null && estimatedRows > autoCacheMaxEstimatedIntervals);
    }

    /**
     * Returns null when the file is not large; when both limits are exceeded, the size message
     * wins.
     */
    private String largeReason(String format, long bytes, Long rows) {
        if ("bigbed".equals(format)) return "BigBed is opened through its native index rather than scanned into DuckDB.";
        if (!isLarge(format, bytes, rows)) return null;
        long maxBytes = "bed".equals(format) ? autoCacheMaxBedBytes : autoCacheMaxCompressedBytes;
        return bytes > maxBytes
                ? "File size exceeds automatic full-cache limit (" + maxBytes + " bytes)."
                : "Estimated interval count exceeds automatic full-cache limit (" + autoCacheMaxEstimatedIntervals + ").";
    }

    /**
     * Assumes 80 bytes per interval for plain text and 32 for compressed formats.
     */
    private long estimatedBytesPerInterval(String format) {
        return "bed".equals(format) ? 80L : 32L;
    }

    /**
     * Hashes with SHA-256 the path text, the size and modification millis as eight big-endian
     * bytes each, and at most the first 65,536 content bytes; the 64-character hex digest is cut
     * to 32 characters.
     */
    private String fingerprint(Path path, long sizeBytes, Instant modifiedAt) {
        try {
            var digest = MessageDigest.getInstance("SHA-256");
            digest.update(path.toString().getBytes(StandardCharsets.UTF_8));
            digest.update(ByteBuffer.allocate(Long.BYTES).putLong(sizeBytes).array());
            digest.update(ByteBuffer.allocate(Long.BYTES).putLong(modifiedAt.toEpochMilli()).array());
            try (var input = Files.newInputStream(path)) {
                digest.update(input.readNBytes(65536));
            }
            return HexFormat.of().formatHex(digest.digest()).substring(0, 32);
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not fingerprint local BED file: " + e.getMessage(), e);
        }
    }

    /**
     * Files shorter than four bytes, or unreadable ones, are reported as not BigBed instead of
     * failing.
     */
    private boolean isBigBed(Path path) {
        try {
            byte[] bytes = firstBytes(path, 4);
            if (bytes.length < 4) return false;
            var value = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
            return value == BIG_BED_MAGIC;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Needs FEXTRA set in the flag byte, then walks the extra subfields, each a two-byte id plus a
     * two-byte little-endian length, looking for id 'B','C'; e.g. xlen 6 gives end 18, so one
     * subfield at offsets 12 to 17 is checked.
     */
    private boolean isBgzip(byte[] bytes) {
        if (bytes.length < 18 || (bytes[3] & 0x04) == 0) return false;  // FEXTRA flag
        int xlen = (bytes[10] & 0xff) | ((bytes[11] & 0xff) << 8);
        int pos = 12;
        // Clamping to the bytes read keeps every index inside the 64-byte buffer from format.
        var end = Math.min(bytes.length, pos + xlen);
        while (pos + 4 <= end) {
            int si1 = bytes[pos] & 0xff;
            int si2 = bytes[pos + 1] & 0xff;
            int len = (bytes[pos + 2] & 0xff) | ((bytes[pos + 3] & 0xff) << 8);
            if (si1 == 'B' && si2 == 'C') return true;
            pos += 4 + len;
        }
        return false;
    }

    /**
     * Returns at most max bytes, fewer when the file is shorter, and closes the stream.
     */
    private byte[] firstBytes(Path path, int max) throws IOException {
        try (var input = Files.newInputStream(path)) {
            return input.readNBytes(max);
        }
    }

    /**
     * Removes one known suffix case-insensitively, e.g. "Sample.narrowPeak.gz" becomes "Sample"
     * and "x.bb" becomes "x"; bedGraph and bedpe names are left unchanged.
     */
    private String stripKnownSuffix(String filename) {
        return filename.replaceFirst("(?i)\\.(bed|narrowpeak|broadpeak)(\\.(gz|bgz|bgzip))?$", "")
                .replaceFirst("(?i)\\.(bb|bigbed)$", "");
    }

    /**
     * Collapses each non-alphanumeric run to one hyphen and trims edge hyphens, e.g. "My Peaks
     * (v2)" gives "my-peaks-v2"; an empty result becomes "intervals".
     */
    private String slug(String value) {
        var result = value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
        return result.isBlank() ? "intervals" : result;
    }
}
