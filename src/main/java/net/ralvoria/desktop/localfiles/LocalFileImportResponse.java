/*
 * Describes one opened local file: identifiers, the status link, format, genome build, index
 * state, capabilities, warnings and preview rows.
 */
package net.ralvoria.desktop.localfiles;

import java.util.List;
import java.util.Map;

import net.ralvoria.desktop.vcf.VcfIndexMetadata;

/**
 * The VCF path fills it with canceled false, fileType PARQUET, the sample id in both
 * samplePublicId and workspaceId, the database id in fileLocation, the metadata header summary in
 * header and the open plan in plan. The Parquet and BED handlers build their own instances.
 */
public record LocalFileImportResponse(
        // --- Core identity ----------------------------------------
        boolean canceled,
        String samplePublicId,
        String workspaceId,
        String sourceId,
        String editorType,
        String fileType,
        String fileLocation,
        String importId,
        String statusUrl,

        // --- Format / size ----------------------------------------
        String format,
        String accessMode,
        boolean largeFile,
        String largeFileReason,
        String sizeTier,

        // --- Genome build -----------------------------------------
        String genomeBuild,
        String genomeBuildSource,
        boolean genomeBuildAssumed,
        String originalGenomeBuild,
        boolean liftoverApplied,
        Long liftoverVariantsExcluded,

        // --- Estimates / samples ---------------------------------
        VcfIndexMetadata indexStatus,
        Long estimatedVariantCount,
        Long estimatedSourceRecordCount,
        List<String> samples,
        Map<String, Object> header,
        Map<String, Object> capabilities,

        // --- Diagnostic ------------------------------------------
        List<String> warnings,
        List<String> plan,
        // Preview rows of the imported dataset.
        List<Map<String, Object>> previewRows) {}
