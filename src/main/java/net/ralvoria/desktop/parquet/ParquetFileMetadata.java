/*
 * Immutable description of an inspected Parquet file: size, modification time, row count, cache
 * fingerprint, access mode, large-file flag, genome-build fields, warnings and open plan.
 */
package net.ralvoria.desktop.parquet;

import java.time.Instant;
import java.util.List;

import net.ralvoria.desktop.vcf.VcfIndexMetadata;

public record ParquetFileMetadata(
        String format,
        long sizeBytes,
        Instant modifiedAt,
        VcfIndexMetadata indexStatus,
        Long estimatedRowCount,
        String cacheFingerprint,
        String accessMode,
        boolean largeFile,
        String largeFileReason,
        String genomeBuild,
        String genomeBuildSource,
        boolean genomeBuildAssumed,
        List<String> warnings,
        List<String> openPlan
) {
    /**
     * Null lists become empty, and non-null ones are copied into unmodifiable lists. List.copyOf
     * rejects null elements with NullPointerException.
     */
    public ParquetFileMetadata {
        warnings = warnings == null ? List.of() : List.copyOf(warnings);
        openPlan = openPlan == null ? List.of() : List.copyOf(openPlan);
    }
}
