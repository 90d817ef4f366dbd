/*
 * Per-import snapshot returned by the status, materialize and reindex endpoints. importStatus
 * builds it fresh on each call, so state, phase, capabilities and warnings follow background
 * indexing and caching.
 */
package net.ralvoria.desktop.localfiles;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import net.ralvoria.desktop.vcf.VcfIndexMetadata;

/**
 * displayName is just the source file name, and progressPercent is null without a positive
 * estimate and never above 100. cacheReady copies the materialization ready flag, and message
 * comes from the index while caching is queued.
 */
public record LocalFileImportStatusResponse(
        // --- Identity -------------------------------------------
        String importId,
        String databaseId,
        String samplePublicId,
        String displayName,
        String state,
        String phase,

        // --- Progress / materialisation -------------------------
        long rowsMaterialized,
        long sourceRecordsScanned,
        Long estimatedVariantCount,
        Long estimatedSourceRecordCount,
        Long finalVariantCount,
        Double progressPercent,
        boolean cacheReady,

        // --- Format / size --------------------------------------
        String format,
        String accessMode,
        boolean largeFile,
        String largeFileReason,
        String sizeTier,

        // --- Genome build ---------------------------------------
        String genomeBuild,
        String genomeBuildSource,
        boolean genomeBuildAssumed,
        String originalGenomeBuild,
        boolean liftoverApplied,
        Long liftoverVariantsExcluded,
        String liftoverFailureLogPath,

        // --- Index / capability / samples -----------------------
        VcfIndexMetadata indexStatus,
        List<String> samples,
        Map<String, Object> capabilities,
        List<String> warnings,
        List<String> plan,
        String message,
        Instant startedAt,
        Instant updatedAt) {}
