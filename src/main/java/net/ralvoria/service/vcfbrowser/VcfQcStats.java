/*
 * Immutable snapshot of VCF QC statistics: variant type counts, multiallelic sites, overall and
 * per-sample Ti/Tv ratios, per-chromosome counts, and QUAL and DP histograms, with partial marking
 * an intermediate snapshot.
 */
package net.ralvoria.service.vcfbrowser;

import java.util.List;

public record VcfQcStats(
        boolean partial,
        long basedOnRows,
        long totalVariants,
        long snpCount,
        long indelCount,
        long otherCount,
        long multiallelicSites,
        Double tiTvRatio,
        List<ChromCount> chromosomes,
        List<BucketCount> qualDistribution,
        List<BucketCount> dpDistribution,
        List<SampleTiTv> sampleTiTv
) {
    /**
     * Null lists become empty and all others are copied into unmodifiable lists, so the record
     * never shares a caller's mutable list. List.copyOf rejects null elements.
     */
    public VcfQcStats {
        chromosomes = chromosomes == null ? List.of() : List.copyOf(chromosomes);
        qualDistribution = qualDistribution == null ? List.of() : List.copyOf(qualDistribution);
        dpDistribution = dpDistribution == null ? List.of() : List.copyOf(dpDistribution);
        sampleTiTv = sampleTiTv == null ? List.of() : List.copyOf(sampleTiTv);
    }

    /**
     * Returns a copy that differs only in the per-sample Ti/Tv list, which passes through the same
     * copying constructor.
     */
    public VcfQcStats withSampleTiTv(List<SampleTiTv> sampleTiTv) {
        return new VcfQcStats(partial, basedOnRows, totalVariants, snpCount, indelCount, otherCount,
                multiallelicSites, tiTvRatio, chromosomes, qualDistribution, dpDistribution, sampleTiTv);
    }

    public record ChromCount(String name, long count) {
    }

    public record BucketCount(String label, long count) {
    }

    public record SampleTiTv(String sample, Double tiTvRatio) {
    }
}
