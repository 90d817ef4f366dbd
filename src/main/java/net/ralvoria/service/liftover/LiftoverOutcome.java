package net.ralvoria.service.liftover;

import htsjdk.variant.variantcontext.VariantContext;

/**
 * Outcome of attempting to lift a single variant over to the target genome build.
 */
public sealed interface LiftoverOutcome {

    /**
     * Where the variant sat before liftover: the input coordinates plus its alleles.
     */
    record OriginalLocus(String chrom, int pos, String ref, String alt) {

        /** {@code chrom-pos-ref-alt} in the source build's coordinates. */
        public String asCpra() {
            // For example, chrom "chr1", pos 100, ref "A" and alt "G" give "chr1-100-A-G".
            return chrom + "-" + pos + "-" + ref + "-" + alt;
        }
    }

    /** The variant was successfully remapped onto the target build. */
    record Lifted(
        VariantContext variant,
        boolean refAltSwapped,
        OriginalLocus original
    ) implements LiftoverOutcome {}

    /** The variant could not be lifted. */
    record Failed(LiftoverFailureReason reason, String detail) implements LiftoverOutcome {}
}
