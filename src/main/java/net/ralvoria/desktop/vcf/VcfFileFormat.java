/*
 * Lists input file formats, each with an API name, whether a sidecar index is supported and an
 * estimated byte count per variant, all read through fluent getters.
 */
package net.ralvoria.desktop.vcf;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum VcfFileFormat {
  VCF("vcf", true, 150L),
  BGZIP_VCF("vcf.gz.bgzip", true, 35L),
  GZIP_VCF("vcf.gz.gzip", false, 35L),
  BCF("bcf", true, 24L),
  UNKNOWN("unknown", false, 100L);

  private final String apiName;
  private final boolean sidecarIndexSupported;
  private final long estimatedBytesPerVariant;
}
