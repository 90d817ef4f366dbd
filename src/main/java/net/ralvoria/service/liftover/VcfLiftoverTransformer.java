package net.ralvoria.service.liftover;

import am.ralvoria.utils.variant.id.GenomeVersion;

import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.variantcontext.VariantContextBuilder;
import htsjdk.variant.variantcontext.writer.Options;
import htsjdk.variant.variantcontext.writer.VariantContextWriter;
import htsjdk.variant.variantcontext.writer.VariantContextWriterBuilder;
import htsjdk.variant.vcf.VCFContigHeaderLine;
import htsjdk.variant.vcf.VCFFileReader;
import htsjdk.variant.vcf.VCFHeader;
import htsjdk.variant.vcf.VCFHeaderLine;
import htsjdk.variant.vcf.VCFHeaderLineType;
import htsjdk.variant.vcf.VCFInfoHeaderLine;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import net.ralvoria.service.GuessReferenceService;
import net.ralvoria.service.VariantSplitter;

import org.springframework.stereotype.Service;

/**
 * Orchestrates cross-build lifting of an uploaded VCF. Given the VCF, the requested liftover flag, and the
 * desired target build, it either passes the file through unchanged or writes a lifted copy to a temporary
 * file. The returned {@link LiftoverTransformResult#effectivePath()} is what the caller feeds into the
 * normal annotation pipeline.
 *
 * <p>Multi-allelic sites are split to biallelic {@link htsjdk.variant.variantcontext.VariantContext}
 * records via {@link VariantSplitter} before lifting.
 *
 * <p>Source-build auto-detection reuses {@link GuessReferenceService#guessReferenceVersionFromHeader}.
 * Identity lifts (source build already equals target build) collapse to a "not applied" result without
 * rewriting the file.
 */
@Service
@RequiredArgsConstructor
public class VcfLiftoverTransformer {

    /**
     * INFO key under which the source-build {@code chr-pos-ref-alt} is preserved when a lifted variant
     * is written to the temp VCF for annotation.
     */
    public static final String ORIGINAL_LOCUS_INFO_KEY = "ORIGINAL_LOCUS";

    private final GuessReferenceService guessReferenceService;
    private final VariantSplitter variantSplitter;
    private final VariantLiftoverService variantLiftoverService;

    public LiftoverTransformResult maybeLift(Path inputVcf, boolean liftoverRequested,
                                             GenomeVersion targetBuild) {
        // The source build is auto-detected from the header.
        return maybeLift(inputVcf, liftoverRequested, null, targetBuild);
    }

    /**
     * @param sourceOverride when non-null, used as the source build instead of auto-detection from
     *                       the VCF header. Only honoured when {@code liftoverRequested} is true.
     */
    public LiftoverTransformResult maybeLift(Path inputVcf, boolean liftoverRequested,
                                             GenomeVersion sourceOverride, GenomeVersion targetBuild) {
        if (!liftoverRequested) {
            // When liftover was not requested, the header is never read and any source override is
            // ignored.
            return LiftoverTransformResult.notApplied(inputVcf);
        }
        GenomeVersion source;
        // The reader is opened with no index requirement and only for its header. It closes before
        // the real pass reopens the file.
        try (VCFFileReader peek = new VCFFileReader(inputVcf, false)) {
            VCFHeader header = peek.getFileHeader();
            source = sourceOverride != null
                    ? sourceOverride
                    : guessReferenceService.guessReferenceVersionFromHeader(header);
        }
        // When the source build cannot be determined, the file passes through unlifted rather than
        // failing. The result then reports applied=false.
        if (source == null || source == targetBuild) {
            // Identity lift (or unknown source): pass through.
            return LiftoverTransformResult.notApplied(inputVcf);
        }

        return liftToNewFile(inputVcf, source, targetBuild);
    }

    private LiftoverTransformResult liftToNewFile(Path inputVcf, GenomeVersion source, GenomeVersion target) {
        try {
            // The failure log is written next to the lifted VCF in the same temp directory.
            Path tempDir = Files.createTempDirectory("ralvoria-liftover-");
            Path outputVcf = tempDir.resolve("lifted.vcf");
            LiftoverFailureCollector failures =
                    new LiftoverFailureCollector(tempDir.resolve("liftover-failures.ndjson"));

            try (VCFFileReader reader = new VCFFileReader(inputVcf, false)) {
                VCFHeader sourceHeader = reader.getFileHeader();
                VCFHeader outputHeader = liftedHeader(sourceHeader, target);

                try (VariantContextWriter writer = new VariantContextWriterBuilder()
                        .unsetOption(Options.INDEX_ON_THE_FLY)
                        // Tolerate records carrying fields that the header does not declare.
                        .setOption(Options.ALLOW_MISSING_FIELDS_IN_HEADER)
                        .setOutputFile(outputVcf.toFile())
                        .build()) {
                    writer.writeHeader(outputHeader);
                    for (VariantContext sourceVariant : reader) {
                        // The splitter is given the source header, not the lifted one, because it
                        // interprets the input record's fields.
                        for (VariantContext biallelic : variantSplitter
                                .splitMultiallelicToBiallelic(sourceVariant, sourceHeader)) {
                            liftAndWrite(biallelic, source, target, writer, failures);
                        }
                    }
                }
            } finally {
                // The collector is closed in finally, so the failure log is flushed even when
                // reading or writing throws. summary() is read only after this close.
                failures.close();
            }

            return new LiftoverTransformResult(outputVcf, true, source, failures.summary());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not lift " + inputVcf + " from " + source + " to " + target
                    + ": " + e.getMessage(), e);
        }
    }

    private void liftAndWrite(VariantContext splitVariant, GenomeVersion source, GenomeVersion target,
                              VariantContextWriter writer, LiftoverFailureCollector failures) {
        LiftoverOutcome outcome = variantLiftoverService.liftOver(splitVariant, source, target);
        // A failed variant is logged with its source coordinates and left out of the output VCF
        // entirely.
        if (outcome instanceof LiftoverOutcome.Failed failed) {
            failures.recordFailure(
                    splitVariant.getContig(), splitVariant.getStart(),
                    splitVariant.getReference().getBaseString(),
                    splitVariant.getAlternateAllele(0).getDisplayString(),
                    failed.reason(), failed.detail());
            return;
        }
        LiftoverOutcome.Lifted lifted = (LiftoverOutcome.Lifted) outcome;
        // Every lifted record is counted, and swapped ones are tallied separately.
        failures.recordLifted(lifted.refAltSwapped());
        VariantContext toWrite = lifted.variant();
        // Original is null only on the identity path inside the lifting service. Otherwise the
        // source CPRA is attached as an INFO value.
        if (lifted.original() != null) {
            // Carry the source-build coords through to the lifted record.
            toWrite = new VariantContextBuilder(toWrite)
                    .attribute(ORIGINAL_LOCUS_INFO_KEY, lifted.original().asCpra())
                    .make();
        }
        writer.add(toWrite);
    }

    /**
     * Clone the source header, dropping the "1"/"chr1" contig declarations, replacing the `##reference=`
     * line with the target build's canonical name, and declaring the ORIGINAL_LOCUS INFO field.
     */
    private VCFHeader liftedHeader(VCFHeader sourceHeader, GenomeVersion target) {
        // LinkedHashSet keeps the input order of the header lines and drops duplicates.
        Set<VCFHeaderLine> lines = new LinkedHashSet<>(sourceHeader.getMetaDataInInputOrder());
        // Drop the source-build "1"/"chr1" contig lines.
        lines.removeIf(line -> line instanceof VCFContigHeaderLine contig
                && ("1".equals(contig.getID()) || "chr1".equals(contig.getID())));
        // Strip any existing ##reference= line so we can install the target build's canonical name.
        lines.removeIf(line -> "reference".equals(line.getKey()));
        // Old ##reference lines are removed first, so exactly one remains and it names the target
        // build.
        lines.add(new VCFHeaderLine("reference", target.canonicalName()));
        // Declare ORIGINAL_LOCUS so the per-variant attribute stamped during liftover is defined in the
        // header. Cardinality 1: one source-build CPRA per output record.
        lines.add(new VCFInfoHeaderLine(ORIGINAL_LOCUS_INFO_KEY, 1,
                VCFHeaderLineType.String,
                "Source-build locus (chr-pos-ref-alt) before liftover"));
        // Sample names and their order are kept, so genotype columns line up with the records
        // written unchanged.
        return new VCFHeader(lines, sourceHeader.getGenotypeSamples());
    }

    /**
     * Result of a possible lifting step.
     *
     * @param effectivePath where the annotator should read from — either the original upload or a
     *                      liftover-output temp VCF.
     * @param applied       whether liftover ran.
     * @param originalBuild source build (overridden or auto-detected). Null on the pass-through path.
     * @param summary       per-variant counts and failure information ({@link LiftoverSummary#notApplied()}
     *                      when {@code applied} is false).
     */
    public record LiftoverTransformResult(
            Path effectivePath,
            boolean applied,
            GenomeVersion originalBuild,
            LiftoverSummary summary) {

        public static LiftoverTransformResult notApplied(Path original) {
            // On the pass-through path, originalBuild is null even when the source build was known
            // and equal to the target.
            return new LiftoverTransformResult(original, false, null, LiftoverSummary.notApplied());
        }
    }
}
