/*
 * Record describing a BED file's size, schema, index status, interval estimate, genome build and
 * warnings.
 */
package net.ralvoria.desktop.bed;

import java.time.Instant;
import java.util.List;

import net.ralvoria.desktop.vcf.VcfIndexMetadata;

public record BedFileMetadata(
        String format,
        long sizeBytes,
        Instant modifiedAt,
        BedSchema schema,
        VcfIndexMetadata indexStatus,
        Long estimatedIntervalCount,
        String cacheFingerprint,
        String accessMode,
        boolean largeFile,
        String largeFileReason,
        String genomeBuild,
        String genomeBuildSource,
        boolean genomeBuildAssumed,
        List<String> warnings,
        List<String> openPlan,
        String contentUrl
) {
    public BedFileMetadata {
        // Null lists become empty and others become unmodifiable copies, so readers never get
        // null; List.copyOf throws on null elements.
        warnings = warnings == null ? List.of() : List.copyOf(warnings);
        openPlan = openPlan == null ? List.of() : List.copyOf(openPlan);
    }
}
