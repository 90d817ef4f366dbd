/*
 * Immutable record of what was learned about an opened VCF file: format, size, index status,
 * estimated counts, genome build and liftover details, samples, header descriptors, warnings and
 * an open plan.
 */
package net.ralvoria.desktop.vcf;

import java.time.Instant;
import java.util.List;
import java.util.Map;

public record VcfFileMetadata(
    String format,
    Long sizeBytes,
    Instant modifiedAt,
    VcfIndexMetadata indexStatus,
    Long estimatedVariantCount,
    Long estimatedSourceRecordCount,
    String cacheFingerprint,
    String accessMode,
    boolean largeFile,
    String largeFileReason,
    String sizeTier,
    String genomeBuild,
    String genomeBuildSource,
    boolean genomeBuildAssumed,
    String originalGenomeBuild,
    boolean liftoverApplied,
    Long liftoverVariantsExcluded,
    String liftoverFailureLogPath,
    List<String> samples,
    String defaultGenotypeSample,
    String genotypeMode,
    List<VcfContigDescriptor> contigs,
    List<VcfHeaderFieldDescriptor> infoDescriptors,
    List<VcfHeaderFieldDescriptor> formatDescriptors,
    List<String> warnings,
    List<String> openPlan) {
  /**
   * Turns each null list into an empty one and copies the rest into unmodifiable lists, so later
   * changes to the caller's list do not show; List.copyOf also rejects null elements.
   */
  public VcfFileMetadata {
    samples = samples == null ? List.of() : List.copyOf(samples);
    contigs = contigs == null ? List.of() : List.copyOf(contigs);
    infoDescriptors = infoDescriptors == null ? List.of() : List.copyOf(infoDescriptors);
    formatDescriptors = formatDescriptors == null ? List.of() : List.copyOf(formatDescriptors);
    warnings = warnings == null ? List.of() : List.copyOf(warnings);
    openPlan = openPlan == null ? List.of() : List.copyOf(openPlan);
  }

  /**
   * Metadata for a file not yet probed: no size or counts, FULL_CACHE access, and hg38 flagged as
   * an assumed default.
   */
  public static VcfFileMetadata unknown() {
    return new VcfFileMetadata(
        "unknown",
        null,
        null,
        VcfIndexMetadata.missing(false, "Index status has not been probed."),
        null,
        null,
        null,
        "FULL_CACHE",
        false,
        null,
        null,
        "hg38",
        "default",
        true,
        null,
        false,
        null,
        null,
        List.of(),
        null,
        "none",
        List.of(),
        List.of(),
        List.of(),
        List.of(),
        List.of());
  }

  /**
   * Map.of rejects null values, and the compact constructor rules those out for these three lists.
   */
  public Map<String, Object> headerSummary() {
    return Map.of("contigs", contigs, "info", infoDescriptors, "format", formatDescriptors);
  }
}
