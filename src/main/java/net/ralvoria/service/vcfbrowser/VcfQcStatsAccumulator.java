/*
 * Builds VCF QC statistics in a single pass. accumulate is fed each source record together with
 * the records it was split into, and it updates running counters, a per-contig map and fixed QUAL
 * and DP histograms. build turns the current counters into a VcfQcStats snapshot. Counters are
 * never reset, so build may be called several times to emit growing partial snapshots and once
 * more for the final result.
 */
package net.ralvoria.service.vcfbrowser;

import htsjdk.variant.variantcontext.VariantContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Streaming accumulator for VCF quality-control statistics.
 * Called once per source VariantContext.
 */
public class VcfQcStatsAccumulator {

    /**
     * Labels line up index for index with the bucket arrays below; the thresholds themselves are
     * in accumulate.
     */
    private static final String[] QUAL_LABELS = {"< 20", "20–50", "50–100", "≥ 100"};
    private static final String[] DP_LABELS   = {"< 10×", "10–30×", "30–60×", "≥ 60×"};

    private long totalVariants = 0;
    private long snpCount = 0;
    private long indelCount = 0;
    private long multiallelicSites = 0;
    private long transitionCount = 0;
    private long transversionCount = 0;

    /**
     * Insertion-ordered, so contigs appear in the order they are first encountered.
     */
    private final Map<String, Long> chromCounts = new LinkedHashMap<>();
    private final long[] qualBuckets = new long[4];
    private final long[] dpBuckets   = new long[4];

    /**
     * @param sourceVariant  The original VariantContext read from HTSJDK (before splitting).
     * @param splitVariants  The single-allele records produced after splitting.
     */
    public void accumulate(VariantContext sourceVariant, List<VariantContext> splitVariants) {
        // Counted once per source record, whereas every later counter is counted per split record.
        if (sourceVariant.getAlternateAlleles().size() > 1) {
            multiallelicSites++;
        }
        for (VariantContext v : splitVariants) {
            totalVariants++;
            if (v.isSNP()) {
                snpCount++;
                // Bases are uppercased so lowercase bases still classify. Any SNP that is not A↔G
                // or C↔T counts as a transversion.
                String ref = v.getReference().getBaseString().toUpperCase();
                String alt = v.getAlternateAlleles().get(0).getBaseString().toUpperCase();
                if (isTransition(ref, alt)) {
                    transitionCount++;
                } else {
                    transversionCount++;
                }
            } else if (v.isIndel()) {
                indelCount++;
            }
            chromCounts.merge(v.getContig(), 1L, Long::sum);
            // Records without a QUAL value are left out of the histogram, so its total can be
            // below totalVariants. Bounds are lower-inclusive, so a QUAL of exactly 20 lands in
            // the second bucket.
            if (v.hasLog10PError()) {
                double qual = v.getPhredScaledQual();
                if (qual < 20) qualBuckets[0]++;
                else if (qual < 50) qualBuckets[1]++;
                else if (qual < 100) qualBuckets[2]++;
                else qualBuckets[3]++;
            }
            // A missing DP attribute yields -1 and is skipped, just as an absent QUAL is.
            int dp = v.getAttributeAsInt("DP", -1);
            if (dp >= 0) {
                if (dp < 10) dpBuckets[0]++;
                else if (dp < 30) dpBuckets[1]++;
                else if (dp < 60) dpBuckets[2]++;
                else dpBuckets[3]++;
            }
        }
    }

    /**
     * Build an immutable stats snapshot.
     *
     * @param partial {@code true} when this is an intermediate snapshot
     */
    public VcfQcStats build(boolean partial) {
        // Null when no SNP was classified. With zero transversions the divisor becomes 1, so 30
        // transitions give 30.0.
        Double tiTvRatio = (transitionCount + transversionCount) > 0
                ? (double) transitionCount / Math.max(transversionCount, 1)
                : null;
        // Covers split records that are neither SNPs nor indels.
        long otherCount = totalVariants - snpCount - indelCount;

        List<VcfQcStats.ChromCount> chromosomes = chromCounts.entrySet().stream()
                .map(e -> new VcfQcStats.ChromCount(e.getKey(), e.getValue()))
                .toList();

        List<VcfQcStats.BucketCount> qualDist = bucketsToList(qualBuckets, QUAL_LABELS);
        List<VcfQcStats.BucketCount> dpDist   = bucketsToList(dpBuckets, DP_LABELS);

        // basedOnRows and totalVariants both take the split-record count. The per-sample list is
        // left empty and can be added later with withSampleTiTv.
        return new VcfQcStats(
                partial,
                totalVariants,
                totalVariants,
                snpCount,
                indelCount,
                otherCount,
                multiallelicSites,
                tiTvRatio,
                chromosomes,
                qualDist,
                dpDist,
                List.of()
        );
    }

    private static boolean isTransition(String ref, String alt) {
        return (ref.equals("A") && alt.equals("G"))
                || (ref.equals("G") && alt.equals("A"))
                || (ref.equals("C") && alt.equals("T"))
                || (ref.equals("T") && alt.equals("C"));
    }

    private static List<VcfQcStats.BucketCount> bucketsToList(long[] buckets, String[] labels) {
        List<VcfQcStats.BucketCount> list = new ArrayList<>(buckets.length);
        for (int i = 0; i < buckets.length; i++) {
            list.add(new VcfQcStats.BucketCount(labels[i], buckets[i]));
        }
        return List.copyOf(list);
    }
}
