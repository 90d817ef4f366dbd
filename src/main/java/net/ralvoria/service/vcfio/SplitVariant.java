package net.ralvoria.service.vcfio;

import htsjdk.variant.variantcontext.VariantContext;

import java.util.List;

/**
 * One biallelic variant split from a VCF record, with the record it came from, all variants split
 * from that record, whether it is the first of them, and its row id.
 */
public record SplitVariant(
    VariantContext splitVariant,
    VariantContext sourceVariant,
    List<VariantContext> sourceSplitVariants,
    boolean firstOfSource,
    long rowId) {
}
