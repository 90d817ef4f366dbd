/*
 * Immutable snapshot of a VCF index's state, kind, location and file facts; the two factories
 * build the empty variants, where no index path, size or modification time exists.
 */
package net.ralvoria.desktop.vcf;

import java.time.Instant;

public record VcfIndexMetadata(
    String state,
    String kind,
    String path,
    boolean stale,
    boolean writableSidecarLocation,
    Long sizeBytes,
    Instant modifiedAt,
    String message) {

  public static VcfIndexMetadata missing(boolean writableSidecarLocation, String message) {
    return new VcfIndexMetadata("missing", "none", null, false, writableSidecarLocation, null, null, message);
  }

  public static VcfIndexMetadata unsupported(String message) {
    return new VcfIndexMetadata("unsupported", "none", null, false, false, null, null, message);
  }
}
