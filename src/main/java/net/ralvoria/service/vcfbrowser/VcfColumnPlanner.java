package net.ralvoria.service.vcfbrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the dynamic {@link VcfTableColumn} list the VCF browser shows for a VCF file.
 *
 * <p>Besides the fixed variant columns, the column set is derived from the VCF header: the
 * sample-independent INFO columns come from the header's INFO metadata via
 * {@link VcfInfoExtractionPlan}, the per-sample genotype/depth/allele-depth columns from the
 * FORMAT metadata via {@link VcfFormatExtractionPlan}. Descriptions are taken from the FORMAT
 * header where it declares them.
 */
public final class VcfColumnPlanner {

    private static final String DESC_CHROM =
            "Chromosome (CHROM)";
    private static final String DESC_POSITION =
            "Position of the variant on the chromosome (POS), 1-based";
    private static final String DESC_ID =
            "Variant identifier (ID), e.g. an rsID; '.' when unset";
    private static final String DESC_REF =
            "Reference allele (REF)";
    private static final String DESC_ALT =
            "Alternate allele(s) (ALT)";
    private static final String DESC_QUAL =
            "Phred-scaled quality of the ALT call (QUAL)";
    private static final String DESC_FILTER =
            "Filter status (FILTER); PASS if the record passed all filters";
    private static final String DESC_VARIANT_TYPE =
            "Variant type derived from REF/ALT (SNP, INDEL, MNP, …)";
    private static final String DESC_ORIGINAL_VARIANT =
            "Source-file locus before liftover, as chr-pos-ref-alt; empty when this row was not lifted";
    private static final String DESC_SAMPLE =
            "Sample identifier the genotype columns refer to";
    private static final String DESC_ZYGOSITY =
            "Zygosity derived from GT: HOM_REF / HET / HOM_VAR / MIXED / NO_CALL";
    private static final String DESC_GT_FALLBACK = "Genotype (GT)";
    private static final String DESC_DP_FALLBACK = "Read depth at this position for the sample (DP)";
    private static final String DESC_GQ_FALLBACK = "Genotype quality (GQ)";
    private static final String DESC_AD_FALLBACK = "Allelic depths for the ref and alt alleles (AD)";

    private VcfColumnPlanner() {
    }

    /**
     * Builds the full, ordered column list for a VCF browser session: the fixed variant columns, then the
     * sample-independent INFO columns, then — when genotypes are present — unsuffixed sample/GT/zygosity/
     * depth/allele-depth and FORMAT columns, and finally one {@code _<prefix>}-suffixed set of columns per
     * entry of {@code sampleColumnPrefixes}.
     *
     * @param genotypeSamples    sample names in genotype-matrix order; empty when there is no {@code GT} data
     * @param sampleColumnPrefixes sample name → column name prefix
     * @param infoExtractionPlan the INFO-header-derived extraction plan; supplies the INFO columns.
     *                           {@code null} is treated as {@link VcfInfoExtractionPlan#empty()}.
     * @param formatExtractionPlan the FORMAT-header-derived extraction plan; provides FORMAT columns and
     *                           descriptions. {@code null} is treated as {@link VcfFormatExtractionPlan#empty()}.
     * @return the immutable ordered column list
     */
    public static List<VcfTableColumn> buildColumns(List<String> genotypeSamples,
                                                    Map<String, String> sampleColumnPrefixes,
                                                    VcfInfoExtractionPlan infoExtractionPlan,
                                                    VcfFormatExtractionPlan formatExtractionPlan) {
        VcfInfoExtractionPlan infoPlan =
                infoExtractionPlan == null ? VcfInfoExtractionPlan.empty() : infoExtractionPlan;
        VcfFormatExtractionPlan formatPlan =
                formatExtractionPlan == null ? VcfFormatExtractionPlan.empty() : formatExtractionPlan;
        // Descriptions for the standard GENOTYPE-block columns are taken from the
        // FORMAT metadata; fall back to the built-in wording where the header does not
        // document a field.
        String gtDesc = descriptionOr(formatPlan, "GT", DESC_GT_FALLBACK);
        String dpDesc = descriptionOr(formatPlan, "DP", DESC_DP_FALLBACK);
        String gqDesc = descriptionOr(formatPlan, "GQ", DESC_GQ_FALLBACK);
        String adDesc = descriptionOr(formatPlan, "AD", DESC_AD_FALLBACK);

        List<VcfTableColumn> columns = new ArrayList<>();
        // The fixed variant columns come first and their order here is the order the browser
        // shows.
        columns.add(new VcfTableColumn("chromosome", "Chrom", "STRING", "CHROMOSOME", "TEXT", DESC_CHROM, true, true));
        columns.add(new VcfTableColumn("position", "Position", "INTEGER", "POSITION", "INTEGER", DESC_POSITION, true, true));
        columns.add(new VcfTableColumn("id", "ID", "STRING", "VARIANT_ID", "TEXT", DESC_ID, true, true));
        columns.add(new VcfTableColumn("ref", "Ref", "STRING", "REFERENCE_ALLELE", "TEXT", DESC_REF, true, true));
        columns.add(new VcfTableColumn("alt", "Alt", "STRING", "ALTERNATE_ALLELE", "TEXT", DESC_ALT, true, true));
        columns.add(new VcfTableColumn("qual", "QUAL", "FLOAT", "QUALITY", "FLOAT", DESC_QUAL, true, true));
        columns.add(new VcfTableColumn("filter", "Filter", "STRING", "FILTER", "TEXT", DESC_FILTER, true, true));
        columns.add(new VcfTableColumn("variantType", "Type", "STRING", "VARIANT_TYPE", "TEXT", DESC_VARIANT_TYPE, true, true));
        // The locus a row was lifted from — empty for rows that were not lifted.
        columns.add(new VcfTableColumn("originalVariant", "Original variant", "STRING", null, "TEXT", DESC_ORIGINAL_VARIANT, true, true));

        // Sample-independent INFO columns come second.
        columns.addAll(infoPlan.tableColumns());

        // With no genotype samples, none of the unsuffixed GT, depth and FORMAT columns are added,
        // but per-sample columns can still be added below from sampleColumnPrefixes.
        if (!genotypeSamples.isEmpty()) {
            columns.add(new VcfTableColumn("sample", "Sample", "STRING", "SAMPLE_ID", "TEXT", DESC_SAMPLE, true, true));
            columns.add(new VcfTableColumn("genotype", "GT", "STRING", "GENOTYPE", "TEXT", gtDesc, true, true));
            columns.add(new VcfTableColumn("zygosity", "Zygosity", "STRING", "GENOTYPE", "TEXT", DESC_ZYGOSITY, true, true));
            columns.add(new VcfTableColumn("readDepth", "DP", "INTEGER", "READ_DEPTH", "INTEGER", dpDesc, true, true));
            columns.add(new VcfTableColumn("genotypeQuality", "GQ", "INTEGER", "GENOTYPE_QUALITY", "INTEGER", gqDesc, true, true));
            // AD is split into a reference and an alternate column that share one description with
            // a suffix. If AD has no usable description, both get null, because refAltDescription
            // sees the non-blank fallback and returns it with the suffix.
            columns.add(new VcfTableColumn("alleleDepthRef", "AD (Ref)", "INTEGER", "REFERENCE_READ_DEPTH", "INTEGER", refAltDescription(adDesc, "reference"), true, true));
            columns.add(new VcfTableColumn("alleleDepthAlt", "AD (Alt)", "INTEGER", "ALTERNATE_READ_DEPTH", "INTEGER", refAltDescription(adDesc, "alternate"), true, true));
            // Dynamic FORMAT columns from the genotype-block FORMAT metadata.
            columns.addAll(formatColumns(formatPlan, null, null));
        }

        // Per-sample columns: each sample gets its own set, names suffixed with the sample's
        // prefix and labels suffixed with the sample name.
        for (Map.Entry<String, String> entry : sampleColumnPrefixes.entrySet()) {
            String sample = entry.getKey();
            String prefix = entry.getValue();
            // Names are built as type then prefix, for example gt_S1 and ad_S1_ref. FORMAT columns
            // instead put the prefix after the base name, for example fmt_xy_S1_ref.
            columns.add(new VcfTableColumn("gt_" + prefix, "GT " + sample, "STRING", "GENOTYPE", "TEXT", gtDesc, true, true));
            columns.add(new VcfTableColumn("zyg_" + prefix, "Zygosity " + sample, "STRING", "GENOTYPE", "TEXT", DESC_ZYGOSITY, true, true));
            columns.add(new VcfTableColumn("dp_" + prefix, "DP " + sample, "INTEGER", "READ_DEPTH", "INTEGER", dpDesc, true, true));
            columns.add(new VcfTableColumn("gq_" + prefix, "GQ " + sample, "INTEGER", "GENOTYPE_QUALITY", "INTEGER", gqDesc, true, true));
            columns.add(new VcfTableColumn("ad_" + prefix + "_ref", "AD (Ref) " + sample, "INTEGER", "REFERENCE_READ_DEPTH", "INTEGER", refAltDescription(adDesc, "reference"), true, true));
            columns.add(new VcfTableColumn("ad_" + prefix + "_alt", "AD (Alt) " + sample, "INTEGER", "ALTERNATE_READ_DEPTH", "INTEGER", refAltDescription(adDesc, "alternate"), true, true));
            columns.addAll(formatColumns(formatPlan, prefix, sample));
        }
        // The returned list is an unmodifiable copy, so callers cannot change the planned columns.
        return List.copyOf(columns);
    }

    /** Returns the FORMAT-header {@code Description} for {@code id}, or {@code fallback} when absent. */
    private static String descriptionOr(VcfFormatExtractionPlan formatPlan, String id, String fallback) {
        String description = formatPlan.descriptionFor(id);
        // A blank header description counts as missing, so the built-in wording is used instead.
        return (description == null || description.isBlank()) ? fallback : description;
    }

    /** Appends {@code " — reference"}/{@code " — alternate"} to a description, if one is available. */
    private static String refAltDescription(String base, String which) {
        // A null or blank base gives null rather than a bare " — reference" suffix.
        return (base == null || base.isBlank()) ? null : base + " — " + which;
    }

    /**
     * Builds the dynamic FORMAT columns. With a {@code null} {@code namePrefix} the plain column names
     * are kept; otherwise the prefix is appended to each name, and {@code labelPrefix}, when non-null,
     * is appended to each label.
     * Columns flagged {@code refAlt} are split into an {@code _ref} / {@code _alt} column pair.
     */
    private static List<VcfTableColumn> formatColumns(VcfFormatExtractionPlan formatPlan, String namePrefix, String labelPrefix) {
        List<VcfTableColumn> columns = new ArrayList<>();
        for (VcfFormatExtractionPlan.FormatColumn column : formatPlan.formatColumns()) {
            // For a prefix "S1" and base "fmt_ab", the name is "fmt_ab_S1". The label gets the
            // sample name, not the prefix.
            String colBase = namePrefix == null ? column.baseColumnName() : column.baseColumnName() + "_" + namePrefix;
            if (column.refAlt()) {
                columns.add(new VcfTableColumn(colBase + "_ref", withSample(column.label() + " (Ref)", labelPrefix),
                        column.type(), null, column.template(), refAltDescription(column.description(), "reference"), true, true));
                columns.add(new VcfTableColumn(colBase + "_alt", withSample(column.label() + " (Alt)", labelPrefix),
                        column.type(), null, column.template(), refAltDescription(column.description(), "alternate"), true, true));
            } else {
                columns.add(new VcfTableColumn(colBase, withSample(column.label(), labelPrefix),
                        column.type(), null, column.template(), column.description(), true, true));
            }
        }
        return columns;
    }

    /** Appends the sample name to a column label (no-op when {@code sampleName} is null). */
    private static String withSample(String label, String sampleName) {
        return sampleName == null ? label : label + " " + sampleName;
    }
}
