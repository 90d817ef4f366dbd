/*
 * Immutable snapshot returned by the BED status and materialize endpoints; the wrapper types Long
 * and Double allow a missing interval estimate or progress value, while the primitive fields
 * always carry a value.
 */
package net.ralvoria.desktop.localfiles;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import net.ralvoria.desktop.bed.BedSchemaField;
import net.ralvoria.desktop.vcf.VcfIndexMetadata;

public record LocalBedImportStatusResponse(String importId, String databaseId,
    String samplePublicId, String displayName, String state, String phase, long rowsMaterialized,
    Long estimatedIntervalCount, Double progressPercent, boolean cacheReady, String format,
    String accessMode, boolean largeFile, String largeFileReason, String genomeBuild,
    String genomeBuildSource, boolean genomeBuildAssumed, VcfIndexMetadata indexStatus,
    String profile, String schemaSource, List<BedSchemaField> fields, String contentUrl,
    Map<String, Object> capabilities, List<String> warnings, List<String> plan,
    String message, Instant startedAt, Instant updatedAt) { }
