/*
 * Extracts per-variant summary values from an htsjdk VariantContext: quality, filter text, ID, the
 * first sample's zygosity, allele depths, total depth and variant allele fraction; from does the
 * extraction and zygosity maps the genotype type to a short label.
 */
package net.ralvoria.service.model;

import htsjdk.variant.variantcontext.Genotype;
import htsjdk.variant.variantcontext.GenotypeType;
import htsjdk.variant.variantcontext.VariantContext;

import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public record FlatVariantFields(double qual, String filter, String id,
                                GenotypeType zygosityType, Integer altDepth, Integer refDepth, Integer depth, Double vaf) {

  public static FlatVariantFields from(VariantContext vc) {
    double qual = vc.getPhredScaledQual();
    // Unfiltered variants give PASS; filtered ones give their filter names joined by commas, or an
    // empty string when the set is empty.
    String filter = vc.isFiltered()
        ? (CollectionUtils.isEmpty(vc.getFilters()) ? "" : vc.getFilters().stream().collect(Collectors.joining(",")))
        : "PASS";
    String id = replaceDotWithEmpty(vc.getID());

    // Only the first sample is read; a VCF without samples gives null, and no depth fields.
    Genotype genotype = vc.hasGenotypes() ? vc.getGenotype(0) : null;
    GenotypeType zygosityType = classifyZygosity(genotype);

    Integer altDepth = null;
    Integer refDepth = null;
    Double vaf = null;

    if (genotype != null && genotype.hasAD()) {
      int[] ad = genotype.getAD();
      // Needs at least the ref and first alt depth; further alt entries are ignored. Example: AD
      // 30,10 gives refDepth 30, altDepth 10 and vaf 10/40 = 0.25.
      if (ad.length > 1) {
        altDepth = ad[1];
        refDepth = ad[0];
        int totalCount = refDepth + altDepth;
        // A zero total leaves vaf null rather than dividing by zero.
        if (totalCount > 0) {
          vaf = (double) altDepth / totalCount;
        }
      }
    }

    Integer depth = genotype != null && genotype.hasDP() ? genotype.getDP() : null;

    return new FlatVariantFields(qual, filter, id, zygosityType, altDepth, refDepth, depth, vaf);
  }

  public static GenotypeType classifyZygosity(Genotype genotype) {
    return genotype == null ? null : genotype.getType();
  }

  public String zygosity() {
    if (this.zygosityType == null) {
      return "not-recognized";
    }

    return switch (this.zygosityType) {
      case HOM_VAR -> "hom";
      case HET -> "het";
      case HOM_REF -> "ref";
      default -> "not-recognized";
    };
  }

  private static String replaceDotWithEmpty(String id) {
    return ".".equals(id) ? "" : id;
  }
}
