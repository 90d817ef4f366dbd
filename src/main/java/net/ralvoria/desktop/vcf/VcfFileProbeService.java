/*
 * Builds a metadata summary for a local variant file, taking an already parsed header and preview
 * counts from the caller. `probe` drives the work in a fixed order. It reads the file's size and
 * modification time, sniffs the format from its name and leading bytes, and looks for sidecar
 * index files. It then estimates record and row counts, hashes a cache fingerprint, and sorts the
 * file into a size tier. That tier and the index state pick an access mode, which in turn selects
 * the warnings and open-plan steps returned to the caller.
 */
package net.ralvoria.desktop.vcf;

import htsjdk.samtools.SAMSequenceRecord;
import htsjdk.variant.vcf.VCFCompoundHeaderLine;
import htsjdk.variant.vcf.VCFHeader;
import htsjdk.variant.vcf.VCFHeaderLineCount;

import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class VcfFileProbeService {
    /**
     * Only this many leading bytes (64 KiB) go into the fingerprint hash, so fingerprinting stays
     * cheap for huge files; shorter files are hashed whole.
     */
    private static final int FINGERPRINT_BYTES = 65_536;

    /**
     * Sample counts above this value are treated as multi-sample: genotype mode becomes "selected"
     * and extra warnings and plan steps are added.
     */
    private final int smallSampleThreshold;
    /**
     * The nine limits form three tiers (auto-cache, large, huge), each with an uncompressed-VCF
     * byte limit, a byte limit for every other format and an estimated-variant limit; exceeding
     * any limit of a tier places the file in that tier or above.
     */
    private final long autoCacheMaxVcfBytes;
    private final long autoCacheMaxCompressedBytes;
    private final long autoCacheMaxEstimatedVariants;
    private final long largeTierMaxVcfBytes;
    private final long largeTierMaxCompressedBytes;
    private final long largeTierMaxEstimatedVariants;
    private final long hugeTierMaxVcfBytes;
    private final long hugeTierMaxCompressedBytes;
    private final long hugeTierMaxEstimatedVariants;

    public VcfFileProbeService(
            @Value("${ralvoria.desktop.local-files.small-sample-threshold:8}") int smallSampleThreshold,
            @Value("${ralvoria.desktop.local-files.auto-cache-max-vcf-bytes:1073741824}") long autoCacheMaxVcfBytes,
            @Value("${ralvoria.desktop.local-files.auto-cache-max-compressed-bytes:268435456}") long autoCacheMaxCompressedBytes,
            @Value("${ralvoria.desktop.local-files.auto-cache-max-estimated-variants:2000000}") long autoCacheMaxEstimatedVariants,
            @Value("${ralvoria.desktop.local-files.large-tier-max-vcf-bytes:4294967296}") long largeTierMaxVcfBytes,
            @Value("${ralvoria.desktop.local-files.large-tier-max-compressed-bytes:1073741824}") long largeTierMaxCompressedBytes,
            @Value("${ralvoria.desktop.local-files.large-tier-max-estimated-variants:8000000}") long largeTierMaxEstimatedVariants,
            @Value("${ralvoria.desktop.local-files.huge-tier-max-vcf-bytes:12884901888}") long hugeTierMaxVcfBytes,
            @Value("${ralvoria.desktop.local-files.huge-tier-max-compressed-bytes:3221225472}") long hugeTierMaxCompressedBytes,
            @Value("${ralvoria.desktop.local-files.huge-tier-max-estimated-variants:25000000}") long hugeTierMaxEstimatedVariants
    ) {
        this.smallSampleThreshold = smallSampleThreshold;
        this.autoCacheMaxVcfBytes = autoCacheMaxVcfBytes;
        this.autoCacheMaxCompressedBytes = autoCacheMaxCompressedBytes;
        this.autoCacheMaxEstimatedVariants = autoCacheMaxEstimatedVariants;
        this.largeTierMaxVcfBytes = largeTierMaxVcfBytes;
        this.largeTierMaxCompressedBytes = largeTierMaxCompressedBytes;
        this.largeTierMaxEstimatedVariants = largeTierMaxEstimatedVariants;
        this.hugeTierMaxVcfBytes = hugeTierMaxVcfBytes;
        this.hugeTierMaxCompressedBytes = hugeTierMaxCompressedBytes;
        this.hugeTierMaxEstimatedVariants = hugeTierMaxEstimatedVariants;
    }

    public VcfFileMetadata probe(
            Path path,
            VCFHeader header,
            int previewRows,
            int previewSourceRecords,
            boolean previewComplete,
            boolean previewTimedOut,
            String genomeBuild,
            String genomeBuildSource,
            boolean genomeBuildAssumed,
            String originalGenomeBuild,
            boolean liftoverApplied,
            Long liftoverVariantsExcluded,
            String liftoverFailureLogPath
    ) {
        // Every later step, including the fingerprint's path component, works on this absolute
        // normalized path, so two spellings of the same file give the same fingerprint.
        var normalized = path.toAbsolutePath().normalize();
        try {
            var sizeBytes = Files.size(normalized);
            var modifiedAt = Files.getLastModifiedTime(normalized).toInstant();
            var format = detectFormat(normalized);
            var indexStatus = detectIndex(normalized, format, modifiedAt);
            // Copied so the returned metadata cannot be changed through the header's list.
            var samples = List.copyOf(header.getGenotypeSamples());
            // A complete preview already holds the exact counts, so the file is only re-read for a
            // record-size sample when the preview stopped early.
            var observedAverageBytesPerRecord = previewComplete
                    ? null
                    : observedAverageSourceRecordBytes(normalized, format, sizeBytes);
            var estimatedSourceRecordCount = estimateSourceRecordCount(format, sizeBytes, previewSourceRecords, previewComplete, observedAverageBytesPerRecord);
            var estimatedVariantCount = estimateRowCount(estimatedSourceRecordCount, previewRows, previewSourceRecords, previewComplete);
            var cacheFingerprint = cacheFingerprint(normalized, sizeBytes, modifiedAt);
            var contigs = contigs(header);
            var infoDescriptors = infoDescriptors(header);
            var formatDescriptors = formatDescriptors(header);
            // Computed before accessMode and warnings because both depend on it; any non-null
            // tier, including "MEDIUM", counts as a large file.
            var sizeTier = sizeTier(format, sizeBytes, estimatedVariantCount);
            var largeFile = sizeTier != null;
            var largeFileReason = largeFileReason(format, sizeBytes, estimatedVariantCount);
            var accessMode = accessMode(largeFile, indexStatus);
            var warnings = warnings(format, indexStatus, samples, previewRows, previewSourceRecords, previewComplete, previewTimedOut, accessMode, genomeBuildAssumed, liftoverVariantsExcluded);
            var openPlan = openPlan(format, indexStatus, accessMode, samples);
            return new VcfFileMetadata(
                    format.apiName(),
                    sizeBytes,
                    modifiedAt,
                    indexStatus,
                    estimatedVariantCount,
                    estimatedSourceRecordCount,
                    cacheFingerprint,
                    accessMode,
                    largeFile,
                    largeFileReason,
                    sizeTier,
                    genomeBuild,
                    genomeBuildSource,
                    genomeBuildAssumed,
                    originalGenomeBuild,
                    liftoverApplied,
                    liftoverVariantsExcluded,
                    liftoverFailureLogPath,
                    samples,
                    samples.isEmpty() ? null : samples.getFirst(),
                    genotypeMode(samples),
                    contigs,
                    infoDescriptors,
                    formatDescriptors,
                    warnings,
                    openPlan
            );
        } catch (IOException e) {
            // The I/O failure is rethrown unchecked with its message; cacheFingerprint throws
            // IllegalArgumentException on its own, so callers see one exception type for every
            // probe failure.
            throw new IllegalArgumentException("Could not probe local VCF file: " + e.getMessage(), e);
        }
    }

    /**
     * The checks run in priority order: BCF by name or magic, then compressed VCF names (refined
     * by the BGZF check), then a plain ".vcf" name, then gzip content, then a "##" text start; the
     * first match wins. For example, "Sample.VCF.GZ" lowercases to a ".vcf.gz" match, and a BGZF
     * header makes it BGZIP_VCF.
     */
    VcfFileFormat detectFormat(Path path) throws IOException {
        var firstBytes = firstBytes(path, 64);
        var filename = path.getFileName().toString().toLowerCase(Locale.ROOT);
        // Standard gzip magic bytes; masking with 0xFF compares them as unsigned values because
        // Java bytes are signed.
        var gzip = firstBytes.length >= 2 && (firstBytes[0] & 0xFF) == 0x1F && (firstBytes[1] & 0xFF) == 0x8B;
        var bgzip = gzip && isBgzip(firstBytes);
        var bcfMagic = firstBytes.length >= 3 && firstBytes[0] == 'B' && firstBytes[1] == 'C' && firstBytes[2] == 'F';

        // Tested first, so a ".bcf.gz" name or a BCF magic inside a file named ".vcf" still
        // resolves to BCF.
        if (filename.endsWith(".bcf") || filename.endsWith(".bcf.gz") || bcfMagic) {
            return VcfFileFormat.BCF;
        }
        if (filename.endsWith(".vcf.gz") || filename.endsWith(".vcf.bgz") || filename.endsWith(".vcf.bgzip")) {
            return bgzip ? VcfFileFormat.BGZIP_VCF : VcfFileFormat.GZIP_VCF;
        }
        // A ".vcf" name wins over content here, so a gzip stream under that name is reported as
        // plain VCF.
        if (filename.endsWith(".vcf")) {
            return VcfFileFormat.VCF;
        }
        if (gzip) {
            return bgzip ? VcfFileFormat.BGZIP_VCF : VcfFileFormat.GZIP_VCF;
        }
        if (firstBytes.length >= 2 && firstBytes[0] == '#' && firstBytes[1] == '#') {
            return VcfFileFormat.VCF;
        }
        return VcfFileFormat.UNKNOWN;
    }

    /**
     * Looks for ".tbi", ".csi" and ".idx" sidecars named after the full file name, e.g.
     * "a.vcf.gz.tbi". Plain gzip and unknown formats return "unsupported" before any file lookup.
     */
    VcfIndexMetadata detectIndex(Path path, VcfFileFormat format, Instant fileModifiedAt) throws IOException {
        if (format == VcfFileFormat.GZIP_VCF) {
            return VcfIndexMetadata.unsupported("Plain gzip VCF is not seekable by tabix/CSI; DuckDB cache will be used for interactive queries.");
        }
        if (format == VcfFileFormat.UNKNOWN) {
            return VcfIndexMetadata.unsupported("Unsupported or unknown local variant file format.");
        }

        // Recorded on every result so later steps can choose between writing an index next to the
        // file and using the application cache.
        var writableSidecarLocation = path.getParent() != null && Files.isWritable(path.getParent());
        var candidates = List.of(
                new IndexCandidate(path.resolveSibling(path.getFileName() + ".tbi"), "tbi"),
                new IndexCandidate(path.resolveSibling(path.getFileName() + ".csi"), "csi"),
                new IndexCandidate(path.resolveSibling(path.getFileName() + ".idx"), "idx")
        );

        var found = new ArrayList<VcfIndexMetadata>();
        for (var candidate : candidates) {
            if (!Files.isRegularFile(candidate.path())) {
                continue;
            }
            var indexSize = Files.size(candidate.path());
            var indexModified = Files.getLastModifiedTime(candidate.path());
            // An empty index file counts as stale, and so does one whose modification time is
            // strictly earlier than the variant file's; equal timestamps count as current.
            var stale = indexSize <= 0 || indexModified.toInstant().isBefore(fileModifiedAt);
            found.add(new VcfIndexMetadata(
                    stale ? "stale" : "current",
                    candidate.kind(),
                    candidate.path().toAbsolutePath().normalize().toString(),
                    stale,
                    writableSidecarLocation,
                    indexSize,
                    indexModified.toInstant(),
                    stale ? "Sidecar index exists but is older than the variant file." : "Current sidecar index found."
            ));
        }

        // The first current index in tbi, csi, idx order wins; otherwise the first stale one;
        // otherwise a "missing" result whose message depends on directory writability. For
        // example, a stale .tbi and a current .csi yield the .csi.
        return found.stream()
                .filter(index -> !index.stale())
                .findFirst()
                .orElseGet(() -> found.stream().findFirst()
                        .orElseGet(() -> VcfIndexMetadata.missing(
                                writableSidecarLocation,
                                writableSidecarLocation
                                        ? "No sidecar index found; backend can create one later if index-backed access is needed."
                                        : "No sidecar index found and variant directory is not writable; app cache will be used."
                        )));
    }

    private List<VcfContigDescriptor> contigs(VCFHeader header) {
        // Without a sequence dictionary (no contig lines in the header) there is nothing to
        // describe, so an empty list is returned instead of null.
        if (header.getSequenceDictionary() == null) {
            return List.of();
        }
        return header.getSequenceDictionary().getSequences().stream()
                .map(sequence -> new VcfContigDescriptor(sequence.getSequenceName(), contigLength(sequence)))
                .toList();
    }

    private Integer contigLength(SAMSequenceRecord sequence) {
        var length = sequence.getSequenceLength();
        // Non-positive lengths are reported as null, meaning the length is unknown.
        return length > 0 ? length : null;
    }

    private List<VcfHeaderFieldDescriptor> infoDescriptors(VCFHeader header) {
        return header.getInfoHeaderLines().stream()
                .sorted(Comparator.comparing(VCFCompoundHeaderLine::getID))
                .map(line -> new VcfHeaderFieldDescriptor(
                        line.getID(),
                        line.getType() == null ? null : line.getType().name(),
                        line.getCountType() == null ? null : line.getCountType().name(),
                        headerLineCount(line),
                        line.getDescription()
                ))
                .toList();
    }

    private List<VcfHeaderFieldDescriptor> formatDescriptors(VCFHeader header) {
        return header.getFormatHeaderLines().stream()
                .sorted(Comparator.comparing(VCFCompoundHeaderLine::getID))
                .map(line -> new VcfHeaderFieldDescriptor(
                        line.getID(),
                        line.getType() == null ? null : line.getType().name(),
                        line.getCountType() == null ? null : line.getCountType().name(),
                        headerLineCount(line),
                        line.getDescription()
                ))
                .toList();
    }

    /**
     * Only a fixed integer count has a number; per-allele, per-genotype and unbounded count types
     * report null here and keep their kind in the count-type name.
     */
    private Integer headerLineCount(VCFCompoundHeaderLine line) {
        return line.getCountType() == VCFHeaderLineCount.INTEGER ? line.getCount() : null;
    }

    /**
     * A complete preview returns its exact count. Otherwise the file size is divided by the
     * sampled bytes per record, falling back to the format's default when no sample exists. The
     * result is never below the preview count or below 1. Example: 10,000,000 bytes at 200 bytes
     * per record gives 50,000, kept because it exceeds a preview of 1,000 records.
     */
    private Long estimateSourceRecordCount(VcfFileFormat format, long sizeBytes, int previewSourceRecords, boolean previewComplete, Long observedAverageBytesPerRecord) {
        if (previewComplete) {
            return (long) previewSourceRecords;
        }
        var bytesPerRecord = observedAverageBytesPerRecord != null && observedAverageBytesPerRecord > 0
                ? observedAverageBytesPerRecord
                : format.estimatedBytesPerVariant();
        // Math.max with 1 guards against a zero or negative format default causing a division by
        // zero.
        var estimate = Math.max(previewSourceRecords, sizeBytes / Math.max(bytesPerRecord, 1));
        // A preview with zero records still yields 1, so an incomplete probe never reports an
        // empty file.
        return Math.max(estimate, previewSourceRecords == 0 ? 1 : previewSourceRecords);
    }

    /**
     * Record cap for head-only sampling of compressed or non-seekable formats.
     */
    private static final int RECORD_SIZE_SAMPLE_LINES = 500;
    /**
     * Stops head sampling after 8 MiB of file bytes have been read, even if fewer than 500 records
     * were seen.
     */
    private static final long RECORD_SIZE_SAMPLE_MAX_BYTES = 8 * 1024 * 1024;
    // Uncompressed VCF is sampled at several evenly spaced points across the file, since records near the
    // start may not be representative of the whole file.
    private static final double[] RECORD_SIZE_SAMPLE_POINT_FRACTIONS = {0.05, 0.25, 0.5, 0.75, 0.95};
    /**
     * Per-point limits for the multi-point sample: with five points, at most 500 records and 10
     * MiB are read in total.
     */
    private static final int RECORD_SIZE_SAMPLE_LINES_PER_POINT = 100;
    private static final long RECORD_SIZE_SAMPLE_MAX_BYTES_PER_POINT = 2 * 1024 * 1024;

    // Plain VCF can be sampled at several byte offsets cheaply via seek; gzip/bgzip files are only
    // sampled from the start.
    private Long observedAverageSourceRecordBytes(Path path, VcfFileFormat format, long sizeBytes) {
        // BCF is binary and cannot be sampled line by line, and unknown formats have no known
        // layout; null makes the estimate fall back to the format default.
        if (format == VcfFileFormat.UNKNOWN || format == VcfFileFormat.BCF) {
            return null;
        }
        try {
            return format == VcfFileFormat.VCF
                    ? observedAverageFromMultiplePoints(path, sizeBytes)
                    : observedAverageFromHead(path, format);
        } catch (IOException e) {
            // A failed sample is not fatal: null again means the format's default bytes-per-record
            // figure is used.
            return null;
        }
    }

    /**
     * Returns total counted bytes divided by total sampled records, at least 1, or null when no
     * data line was found at any point. Example: 5 points of 100 records each over 100,000 bytes
     * gives 200.
     */
    private Long observedAverageFromMultiplePoints(Path path, long sizeBytes) throws IOException {
        long totalBytes = 0;
        long totalLines = 0;
        try (var raf = new RandomAccessFile(path.toFile(), "r")) {
            for (double fraction : RECORD_SIZE_SAMPLE_POINT_FRACTIONS) {
                // For a 1,000,000-byte file the points are offsets 50,000, 250,000, 500,000,
                // 750,000 and 950,000; points near the end may reach EOF before the line cap.
                long offset = (long) (sizeBytes * fraction);
                raf.seek(offset);
                // A random byte offset almost certainly lands mid-line; discard the partial line so
                // the sample only contains whole records.
                if (offset > 0) {
                    // At offset 0 the read already starts on a line boundary, so nothing is
                    // discarded there.
                    raf.readLine();
                }
                int sampled = 0;
                long counted = 0;
                String line;
                while (sampled < RECORD_SIZE_SAMPLE_LINES_PER_POINT
                        && counted < RECORD_SIZE_SAMPLE_MAX_BYTES_PER_POINT
                        && (line = raf.readLine()) != null) {
                    counted += line.length() + 1; // +1 for the line terminator stripped by readLine
                    // Header lines still add to counted bytes but not to the record count.
                    if (line.startsWith("#")) {
                        continue;
                    }
                    sampled += 1;
                }
                totalBytes += counted;
                totalLines += sampled;
            }
        }
        return totalLines == 0 ? null : Math.max(1, totalBytes / totalLines);
    }

    /**
     * Bytes are counted below the decompressor, so the average is in file (compressed) bytes per
     * record, matching the on-disk sizeBytes it is later divided into.
     */
    private Long observedAverageFromHead(Path path, VcfFileFormat format) throws IOException {
        try (var counting = new CountingInputStream(Files.newInputStream(path));
             var reader = new BufferedReader(new InputStreamReader(
                     format == VcfFileFormat.BGZIP_VCF || format == VcfFileFormat.GZIP_VCF
                             ? new GZIPInputStream(counting, 64 * 1024)
                             : counting,
                     StandardCharsets.UTF_8))) {
            int sampled = 0;
            String line;
            while (sampled < RECORD_SIZE_SAMPLE_LINES
                    && counting.count() < RECORD_SIZE_SAMPLE_MAX_BYTES
                    && (line = reader.readLine()) != null) {
                if (line.startsWith("#")) {
                    continue;
                }
                sampled += 1;
            }
            // Example: 500 records after 60,000 file bytes gives 120 bytes per record; no data
            // line at all gives null.
            return sampled == 0 ? null : Math.max(1, counting.count() / sampled);
        }
    }

    /**
     * Wraps the raw file stream to total the bytes delivered through both read overloads;
     * end-of-stream results (-1) and zero-length reads add nothing.
     */
    private static final class CountingInputStream extends FilterInputStream {
        private long count;

        CountingInputStream(InputStream in) {
            super(in);
        }

        long count() {
            return count;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
            }
            return n;
        }
    }

    /**
     * Scales the source-record estimate by the preview's rows-per-record ratio, never returning
     * fewer than the preview's rows. Example: 1,200 rows from 1,000 records with 50,000 estimated
     * records gives ceil(60,000.0) = 60,000.
     */
    private Long estimateRowCount(Long estimatedSourceRecords, int previewRows, int previewSourceRecords, boolean previewComplete) {
        if (previewComplete) {
            return (long) previewRows;
        }
        if (estimatedSourceRecords == null || estimatedSourceRecords <= 0) {
            // With no usable record estimate, an empty preview yields null (unknown) instead of
            // claiming zero rows.
            return previewRows == 0 ? null : (long) previewRows;
        }
        // A ratio cannot be formed from an empty preview, so the record estimate is used
        // unchanged.
        if (previewSourceRecords <= 0 || previewRows <= 0) {
            return estimatedSourceRecords;
        }
        var ratioEstimate = ceilToLong(((double) previewRows * estimatedSourceRecords) / previewSourceRecords);
        return Math.max(previewRows, ratioEstimate);
    }

    /**
     * Infinite, NaN and overflowing values saturate at Long.MAX_VALUE; negative values clamp to 0.
     */
    private long ceilToLong(double value) {
        if (!Double.isFinite(value) || value >= Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }
        return Math.max(0, (long) Math.ceil(value));
    }

    private List<String> warnings(VcfFileFormat format, VcfIndexMetadata indexStatus, List<String> samples, int previewRows,
                                  int previewSourceRecords, boolean previewComplete, boolean previewTimedOut, String accessMode,
                                  boolean genomeBuildAssumed, Long liftoverVariantsExcluded) {
        var warnings = new ArrayList<String>();
        // A plain gzip file gets both this warning and the "unsupported" message from its index
        // status below.
        if (format == VcfFileFormat.GZIP_VCF) {
            warnings.add("The file is gzip-compressed but not BGZF; random genomic access will require cache materialization.");
        }
        if ("stale".equals(indexStatus.state())) {
            warnings.add("Sidecar index is stale and should be rebuilt before index-backed access is trusted.");
        } else if ("missing".equals(indexStatus.state())) {
            warnings.add(indexStatus.message());
        } else if ("unsupported".equals(indexStatus.state())) {
            warnings.add(indexStatus.message());
        }
        // A timeout replaces the row-count message; that message appears only when the preview
        // ended early without a timeout.
        if (previewTimedOut) {
            warnings.add("Preview scan stopped after the synchronous open budget.");
        } else if (!previewComplete) {
            warnings.add("Preview contains the first " + previewRows + " table rows from " + previewSourceRecords + " source records.");
        }
        if ("INDEXED_REGION".equals(accessMode)) {
            warnings.add("Large indexed file opened in regional mode; filters, sorting and counts apply only to the loaded region.");
        } else if ("PREVIEW_ONLY".equals(accessMode)) {
            // Reuses the same decision as openPlan, so the warning and the plan always agree on
            // whether an index will be built.
            if (shouldBuildIndexAutomatically(format, indexStatus, accessMode)) {
                warnings.add("This large VCF has no usable index; an index will be created automatically while preview remains available.");
            } else {
                warnings.add("This large file is not cached automatically because it has no usable index; request full cache materialization explicitly to scan it.");
            }
        }
        if (genomeBuildAssumed) {
            warnings.add("Genome build is not declared in the VCF header; hg38 is assumed until changed by the user.");
        }
        if (liftoverVariantsExcluded != null && liftoverVariantsExcluded > 0) {
            warnings.add(liftoverVariantsExcluded + " variant(s) could not be lifted to the target genome build and were excluded from this preview; see the liftover failure log for details.");
        }
        // Uses a strict comparison: with the default threshold of 8, nine samples trigger the
        // warning and eight do not.
        if (samples.size() > smallSampleThreshold) {
            warnings.add("This is a multi-sample file with " + samples.size() + " samples; default genotype columns use the first sample until sample switching is materialized.");
        }
        // Returned as an unmodifiable copy so the metadata record cannot be changed afterwards.
        return List.copyOf(warnings);
    }

    /**
     * Builds the plan in three independent groups: index handling, access-mode handling and sample
     * handling. Each group adds steps from the first branch that matches, and the first step is
     * always immediate header and preview return.
     */
    private List<String> openPlan(VcfFileFormat format, VcfIndexMetadata indexStatus, String accessMode, List<String> samples) {
        var plan = new ArrayList<String>();
        plan.add("Return parsed header and preview rows immediately.");
        var automaticIndex = shouldBuildIndexAutomatically(format, indexStatus, accessMode);
        if ("current".equals(indexStatus.state())) {
            plan.add("Use current " + indexStatus.kind() + " sidecar index for index-backed access where possible.");
        } else if (automaticIndex && indexStatus.writableSidecarLocation()) {
            plan.add("Create a genomic sidecar index immediately in the variant file directory; retain it in application cache if writing there fails.");
        } else if (automaticIndex) {
            plan.add("Create a genomic index immediately in the application cache directory.");
        } else if (format.sidecarIndexSupported()) {
            plan.add("Use a supplied sidecar index for regional access; automatic index creation is not enabled for this format in the current desktop build.");
        } else {
            plan.add("Use sequential scan and DuckDB cache because this format is not sidecar-indexable in place.");
        }
        if ("FULL_CACHE".equals(accessMode)) {
            plan.add("Materialize core variant columns and common genotype fields into DuckDB in the background.");
        } else if ("INDEXED_REGION".equals(accessMode)) {
            plan.add("Treat file as large: do not scan the whole file automatically.");
            plan.add("Read requested genomic ranges through the sidecar index and materialize each current result window into DuckDB.");
        } else {
            if (automaticIndex) {
                plan.add("Treat file as large: keep preview available while the index is built, then enable indexed regional access.");
            } else {
                plan.add("Treat file as large: keep the preview only until the user explicitly requests a full DuckDB cache scan.");
            }
        }
        if (samples.size() > smallSampleThreshold) {
            plan.add("Expose default genotype sample now; later allow explicit sample materialization/switching.");
        } else if (!samples.isEmpty()) {
            plan.add("Expose genotype fields for all samples because sample count is within the small-sample threshold.");
        }
        return List.copyOf(plan);
    }

    /**
     * All three conditions must hold: PREVIEW_ONLY mode, uncompressed or BGZF VCF, and a missing
     * or stale index. A current index never qualifies, since it would have produced
     * INDEXED_REGION.
     */
    private boolean shouldBuildIndexAutomatically(VcfFileFormat format, VcfIndexMetadata indexStatus, String accessMode) {
        var supportedFormat = format == VcfFileFormat.VCF || format == VcfFileFormat.BGZIP_VCF;
        var needsIndex = "missing".equals(indexStatus.state()) || "stale".equals(indexStatus.state());
        return "PREVIEW_ONLY".equals(accessMode) && supportedFormat && needsIndex;
    }

    /**
     * Tiers are checked from largest to smallest, so the highest tier exceeded wins. With the
     * default variant limits, 10,000,000 estimated variants passes 8,000,000 but not 25,000,000
     * and gives "LARGE". A null estimate leaves the byte limit alone to decide.
     */
    private String sizeTier(VcfFileFormat format, long sizeBytes, Long estimatedVariantCount) {
        // Only uncompressed VCF uses the larger byte limits; BCF, gzip, BGZF and unknown formats
        // all use the compressed limits.
        var hugeMaxBytes = format == VcfFileFormat.VCF ? hugeTierMaxVcfBytes : hugeTierMaxCompressedBytes;
        if (sizeBytes > hugeMaxBytes || (estimatedVariantCount != null && estimatedVariantCount > hugeTierMaxEstimatedVariants)) {
            return "HUGE";
        }

        var largeMaxBytes = format == VcfFileFormat.VCF ? largeTierMaxVcfBytes : largeTierMaxCompressedBytes;
        if (sizeBytes > largeMaxBytes || (estimatedVariantCount != null && estimatedVariantCount > largeTierMaxEstimatedVariants)) {
            return "LARGE";
        }

        var mediumMaxBytes = format == VcfFileFormat.VCF ? autoCacheMaxVcfBytes : autoCacheMaxCompressedBytes;
        if (sizeBytes > mediumMaxBytes || (estimatedVariantCount != null && estimatedVariantCount > autoCacheMaxEstimatedVariants)) {
            return "MEDIUM";
        }
        return null;
    }

    private boolean isLargeFile(VcfFileFormat format, long sizeBytes, Long estimatedVariantCount) {
        return sizeTier(format, sizeBytes, estimatedVariantCount) != null;
    }

    private String largeFileReason(VcfFileFormat format, long sizeBytes, Long estimatedVariantCount) {
        if (!isLargeFile(format, sizeBytes, estimatedVariantCount)) {
            return null;
        }
        // Compared against the auto-cache limits, not the tier that matched, because those limits
        // decide whether the whole file would be loaded automatically.
        var maxBytes = format == VcfFileFormat.VCF ? autoCacheMaxVcfBytes : autoCacheMaxCompressedBytes;
        if (sizeBytes > maxBytes) {
            return "This file is " + FileUtils.byteCountToDisplaySize(sizeBytes) + ", over the "
                    + FileUtils.byteCountToDisplaySize(maxBytes) + " automatic full-load threshold. RalvoRia browses it on demand instead of loading it all at once, to stay fast and interactive — not because it can't be handled.";
        }
        // Reached when the size is within the auto-cache byte limit, so the tier came from the
        // variant estimate; the count is formatted with US grouping commas, e.g. "2,500,000".
        return "This file has an estimated " + String.format(Locale.US, "%,d", estimatedVariantCount) + " variants, over the "
                + String.format(Locale.US, "%,d", autoCacheMaxEstimatedVariants) + "-variant automatic full-load threshold. RalvoRia browses it on demand instead of loading it all at once, to stay fast and interactive — not because it can't be handled.";
    }

    /**
     * A small file is always fully cached; a large one is read by region only with a current
     * index, otherwise it stays in preview mode.
     */
    private String accessMode(boolean largeFile, VcfIndexMetadata indexStatus) {
        if (!largeFile) {
            return "FULL_CACHE";
        }
        if ("current".equals(indexStatus.state())) {
            return "INDEXED_REGION";
        }
        return "PREVIEW_ONLY";
    }

    private String genotypeMode(List<String> samples) {
        if (samples.isEmpty()) {
            return "none";
        }
        // Example with threshold 8: one sample gives "selected", five give "expanded", nine give
        // "selected".
        return samples.size() > 1 && samples.size() <= smallSampleThreshold
                ? "expanded"
                : "selected";
    }

    /**
     * Hashes the normalized path, size, modification time in milliseconds and the first 64 KiB
     * with SHA-256, so changing any of them changes the key. Only the first 32 hex characters (128
     * bits) are kept.
     */
    private String cacheFingerprint(Path path, long sizeBytes, Instant modifiedAt) {
        try {
            var digest = MessageDigest.getInstance("SHA-256");
            digest.update(path.toAbsolutePath().normalize().toString().getBytes(StandardCharsets.UTF_8));
            // Size and time are written as fixed 8-byte big-endian values, so they cannot run
            // together with neighbouring input the way decimal strings could.
            digest.update(ByteBuffer.allocate(Long.BYTES).putLong(sizeBytes).array());
            digest.update(ByteBuffer.allocate(Long.BYTES).putLong(modifiedAt.toEpochMilli()).array());
            try (var inputStream = Files.newInputStream(path)) {
                var buffer = inputStream.readNBytes(FINGERPRINT_BYTES);
                digest.update(buffer);
            }
            return HexFormat.of().formatHex(digest.digest()).substring(0, 32);
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("Could not fingerprint local variant file: " + e.getMessage(), e);
        }
    }

    private byte[] firstBytes(Path path, int maxBytes) throws IOException {
        try (var inputStream = Files.newInputStream(path)) {
            // readNBytes may return fewer bytes for a short file; callers check the length before
            // indexing.
            return inputStream.readNBytes(maxBytes);
        }
    }

    /**
     * Follows the gzip header layout: flag byte at index 3, a two-byte little-endian extra-field
     * length at 10–11, then subfields of two ID bytes and a two-byte length. A BGZF block carries
     * a subfield with ID "BC". Eighteen bytes is the minimum for a header with one such subfield.
     */
    private boolean isBgzip(byte[] bytes) {
        if (bytes.length < 18) {
            return false;
        }
        var flags = bytes[3] & 0xFF;
        // Without the extra-field flag there are no subfields, so the stream cannot be BGZF.
        if ((flags & 4) == 0) {
            return false;
        }

        var extraLength = (bytes[10] & 0xFF) | ((bytes[11] & 0xFF) << 8);
        var pos = 12;
        // The walk is bounded by both the declared extra length and the bytes actually read, so a
        // bad length cannot index past the array.
        var end = Math.min(bytes.length, pos + extraLength);
        while (pos + 4 <= end) {
            var si1 = (char) bytes[pos];
            var si2 = (char) bytes[pos + 1];
            var subLength = (bytes[pos + 2] & 0xFF) | ((bytes[pos + 3] & 0xFF) << 8);
            if (si1 == 'B' && si2 == 'C') {
                return true;
            }
            pos += 4 + subLength;
        }
        return false;
    }

    /**
     * Pairs a candidate sidecar path with the kind label reported in the index metadata.
     */
    private record IndexCandidate(Path path, String kind) {
    }
}
