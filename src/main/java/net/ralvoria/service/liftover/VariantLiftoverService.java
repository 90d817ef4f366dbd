package net.ralvoria.service.liftover;

import am.ralvoria.utils.variant.id.GenomeVersion;

import htsjdk.samtools.liftover.LiftOver;
import htsjdk.samtools.reference.ReferenceSequence;
import htsjdk.samtools.reference.ReferenceSequenceFile;
import htsjdk.samtools.util.Interval;
import htsjdk.variant.variantcontext.Allele;
import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.variantcontext.VariantContextBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

import picard.util.LiftoverUtils;

/**
 * Lifts a parsed {@link VariantContext} from a source build to a target build using a chain file,
 * then realigns REF/ALT against the target reference (via Picard's {@link LiftoverUtils}).
 *
 * <p>REF mismatches are an expected part of lifting: whichever input allele matches the target reference
 * is kept as REF. If even the ALT (swapped to REF) does not match, the variant is an explicit non-lift.
 *
 * <p>Single-alt sequence variants and simple {@code <DEL>}/{@code <DUP>} structural variants are supported;
 * other symbolic and breakend alleles have no sequence to realign and are reported as non-liftable.
 */
@Service
@RequiredArgsConstructor
public class VariantLiftoverService {

    private final ChainFileCache chainFileCache;
    private final ReferenceSequenceCache referenceSequenceCache;
    // Pre-configured reference files per build; falls back to the lazily opened cache when a build
    // is not configured here.
    private final Map<String, ReferenceSequenceFile> referenceFiles;
    private final Map<String, ReferenceSequenceFile> lazyReferenceFiles = new ConcurrentHashMap<>();

    /**
     * Lift {@code variant} from {@code source} to {@code target}. Multi-allelic variants must be split
     * to biallelic beforehand.
     */
    public LiftoverOutcome liftOver(VariantContext variant, GenomeVersion source, GenomeVersion target) {
        if (source == target) {
            // Source and target are the same build, so the input is returned as is. A null
            // original locus tells the writer not to stamp ORIGINAL_LOCUS.
            return new LiftoverOutcome.Lifted(variant, false, null);
        }
        // The structural-variant check has to come before the sequence check. A <DEL> or <DUP> alt
        // is symbolic, so hasSequenceAlleles would reject it as unsupported.
        if (isSimpleStructuralVariant(variant)) {
            return liftStructuralVariant(variant, source, target);
        }
        if (!hasSequenceAlleles(variant)) {
            return new LiftoverOutcome.Failed(LiftoverFailureReason.UNSUPPORTED_VARIANT_TYPE,
                    "Symbolic or breakend allele has no sequence representation to lift");
        }

        // The locus is captured before lifting so the source-build chr-pos-ref-alt survives any
        // realignment or swap.
        LiftoverOutcome.OriginalLocus original = new LiftoverOutcome.OriginalLocus(
                variant.getContig(), variant.getStart(),
                variant.getReference().getBaseString(), variant.getAlternateAllele(0).getBaseString());

        LiftOver liftOver = chainFileCache.get(source, target);
        // A null interval means the chain has no mapping for the variant's full span under either
        // contig naming.
        Interval targetInterval = liftInterval(liftOver, variant);
        if (targetInterval == null) {
            return new LiftoverOutcome.Failed(LiftoverFailureReason.NO_TARGET_MAPPING,
                    "No chain mapping for " + original.asCpra());
        }

        ReferenceSequenceFile targetReference = targetReferenceFile(target);
        ReferenceSequence targetBases = fetchTargetBases(targetReference, targetInterval);
        // An empty subsequence is treated the same as a missing contig. Realigning against zero
        // bases has nothing to compare.
        if (targetBases == null || targetBases.length() == 0) {
            return new LiftoverOutcome.Failed(LiftoverFailureReason.NO_TARGET_MAPPING,
                    "Target reference has no sequence for "
                            + targetInterval.getContig() + ":" + targetInterval.getStart()
                            + "-" + targetInterval.getEnd());
        }

        // Picard reverse-complements an indel on a negative-strand mapping by contig position, so
        // that case needs the whole target contig; every other variant needs only these bases.
        boolean wholeContig = targetInterval.isNegativeStrand() && variant.isIndel();
        ReferenceSequence liftBases = wholeContig ? fetchTargetContig(targetReference, targetBases.getName()) : targetBases;
        if (liftBases == null || liftBases.length() == 0) {
            return new LiftoverOutcome.Failed(LiftoverFailureReason.NO_TARGET_MAPPING,
                    "Target reference has no sequence for " + targetBases.getName());
        }

        // Both trailing flags are false, so Picard only repositions and realigns. The REF check
        // below decides whether the result is kept.
        VariantContext lifted = LiftoverUtils.liftVariant(variant, targetInterval, liftBases, false, false);
        // Picard gives null when a reverse-complemented indel's REF does not match the target.
        if (lifted == null) {
            return new LiftoverOutcome.Failed(LiftoverFailureReason.REF_MISMATCH,
                    "Reverse-complemented REF does not match the target reference at "
                            + targetInterval.getContig() + ":" + targetInterval.getStart());
        }

        // The comparison is case-insensitive because soft-masked reference bases are lowercase.
        // For example, "acgT" and "ACGT" must count as equal.
        String actualRef = (wholeContig
                ? new String(liftBases.getBases(), lifted.getStart() - 1, lifted.getEnd() - lifted.getStart() + 1, StandardCharsets.US_ASCII)
                : targetBases.getBaseString()).toUpperCase(Locale.ROOT);
        String liftedRef = lifted.getReference().getBaseString().toUpperCase(Locale.ROOT);
        if (liftedRef.equals(actualRef)) {
            return new LiftoverOutcome.Lifted(lifted, false, original);
        }
        String liftedAlt = lifted.getAlternateAllele(0).getBaseString().toUpperCase(Locale.ROOT);
        // The target build carries the source ALT as its reference, so REF and ALT swap places.
        // The default tag lists reverse or drop INFO fields whose meaning depends on allele order.
        if (liftedAlt.equals(actualRef)) {
            VariantContext swapped = LiftoverUtils.swapRefAlt(lifted,
                    LiftoverUtils.DEFAULT_TAGS_TO_REVERSE, LiftoverUtils.DEFAULT_TAGS_TO_DROP);
            return new LiftoverOutcome.Lifted(swapped, true, original);
        }
        return new LiftoverOutcome.Failed(LiftoverFailureReason.REF_MISMATCH,
                "Neither REF (" + liftedRef + ") nor ALT (" + liftedAlt
                        + ") matches the target reference (" + actualRef + ") at "
                        + targetInterval.getContig() + ":" + targetInterval.getStart());
    }

    /** Single-alt {@code <DEL>}/{@code <DUP>} – interval-only, no target reference needed. */
    private boolean isSimpleStructuralVariant(VariantContext variant) {
        // Only single-alt records qualify. A multi-allelic <DEL> falls through and is rejected as
        // symbolic.
        if (variant.getAlternateAlleles().size() != 1) {
            return false;
        }
        String svType = symbolicAlleleType(variant.getAlternateAllele(0));
        return "DEL".equals(svType) || "DUP".equals(svType);
    }

    /** Parses {@code <TYPE>} (or {@code <TYPE:subtype>}) to its uppercase type token, else {@code null}. */
    private String symbolicAlleleType(Allele allele) {
        if (allele == null || !allele.isSymbolic()) {
            return null;
        }
        String display = allele.getDisplayString();
        // A symbolic allele that is not angle-bracketed, such as a breakend, yields null here.
        if (!display.startsWith("<") || !display.endsWith(">")) {
            return null;
        }
        String inner = display.substring(1, display.length() - 1);
        int colon = inner.indexOf(':');
        // Only the text before the first colon is kept. For example, "<dup:tandem>" gives "DUP".
        return (colon >= 0 ? inner.substring(0, colon) : inner).toUpperCase(Locale.ROOT);
    }

    /**
     * Lift a simple structural variant by its full interval only: no target reference is fetched and
     * REF/ALT are not realigned or swapped. Contig, start, stop and END are taken from the mapped interval.
     */
    private LiftoverOutcome liftStructuralVariant(VariantContext variant, GenomeVersion source, GenomeVersion target) {
        LiftoverOutcome.OriginalLocus original = new LiftoverOutcome.OriginalLocus(
                variant.getContig(), variant.getStart(),
                variant.getReference().getBaseString(), variant.getAlternateAllele(0).getDisplayString());

        LiftOver liftOver = chainFileCache.get(source, target);
        Interval targetInterval = liftInterval(liftOver, variant);
        if (targetInterval == null) {
            return new LiftoverOutcome.Failed(LiftoverFailureReason.NO_TARGET_MAPPING,
                    "No chain mapping for the full interval of " + original.asCpra());
        }

        // END is rewritten along with stop, so a record that declares END agrees with the lifted
        // span. REF is left as the source base.
        VariantContext lifted = new VariantContextBuilder(variant)
                .chr(targetInterval.getContig())
                .start(targetInterval.getStart())
                .stop(targetInterval.getEnd())
                .attribute("END", targetInterval.getEnd())
                .make();
        return new LiftoverOutcome.Lifted(lifted, false, original);
    }

    /** Lift a variant's interval, retrying with the opposite chr prefix ("1" ↔ "chr1"). */
    private Interval liftInterval(LiftOver liftOver, VariantContext variant) {
        String contig = variant.getContig();
        // Only the first form that maps is used. The prefix-toggled retry runs only when the
        // contig as written gives null.
        Interval direct = liftOver.liftOver(new Interval(contig, variant.getStart(), variant.getEnd()));
        if (direct != null) {
            return direct;
        }
        return liftOver.liftOver(new Interval(toggleChrPrefix(contig), variant.getStart(), variant.getEnd()));
    }

    /** Fetch target bases for the interval, retrying with the opposite chr prefix. */
    private ReferenceSequence fetchTargetBases(ReferenceSequenceFile referenceFile, Interval interval) {
        ReferenceSequence direct = trySubsequence(referenceFile, interval.getContig(), interval);
        if (direct != null) {
            return direct;
        }
        // The reference file may name contigs differently from the chain output, so the opposite
        // prefix is tried once.
        return trySubsequence(referenceFile, toggleChrPrefix(interval.getContig()), interval);
    }

    private ReferenceSequence fetchTargetContig(ReferenceSequenceFile referenceFile, String contig) {
        try {
            return referenceFile.getSequence(contig);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private ReferenceSequence trySubsequence(ReferenceSequenceFile referenceFile, String contig, Interval interval) {
        try {
            return referenceFile.getSubsequenceAt(contig, interval.getStart(), interval.getEnd());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Flips a contig name between prefixed (`chr1`) and bare (`1`) forms. */
    private String toggleChrPrefix(String contig) {
        // Only a lowercase "chr" is stripped. For example, "chrX" gives "X", while "X" and "Chr1"
        // both gain a "chr" prefix.
        return contig.startsWith("chr") ? contig.substring(3) : "chr" + contig;
    }

    /**
     * Returns a reference for the target build: a pre-configured file if given, otherwise one opened
     * through the {@link ReferenceSequenceCache} on first use and kept for reuse. A failure to obtain it
     * surfaces as {@link LiftoverUnavailableException}.
     */
    private ReferenceSequenceFile targetReferenceFile(GenomeVersion target) {
        String build = target.canonicalName();
        // A pre-configured file always wins over the lazily opened cache, even if an entry exists
        // there too.
        ReferenceSequenceFile configured = referenceFiles.get(build);
        if (configured != null) {
            return configured;
        }
        // This lock-free read keeps the common case off the monitor once a reference has been
        // opened.
        ReferenceSequenceFile cached = lazyReferenceFiles.get(build);
        if (cached != null) {
            return cached;
        }
        synchronized (lazyReferenceFiles) {
            // On an IOException the exception propagates and nothing is stored, so the next call
            // tries to open the reference again.
            return lazyReferenceFiles.computeIfAbsent(build, this::openReferenceOrThrow);
        }
    }

    private ReferenceSequenceFile openReferenceOrThrow(String build) {
        try {
            return referenceSequenceCache.openIndexed(build);
        } catch (IOException e) {
            throw new LiftoverUnavailableException(
                    "Could not obtain reference genome for " + build + ": " + e.getMessage(), e);
        }
    }

    private boolean hasSequenceAlleles(VariantContext variant) {
        // Both REF and the single ALT must be concrete bases. A breakpoint or single breakend on
        // either side disqualifies the record.
        return variant.getAlternateAlleles().size() == 1
                && hasSequence(variant.getReference())
                && hasSequence(variant.getAlternateAllele(0));
    }

    private boolean hasSequence(Allele allele) {
        return allele != null && !allele.isSymbolic()
                && !allele.isBreakpoint() && !allele.isSingleBreakend();
    }
}
