/*
 * Builds the extra per-variant annotations from a short-variant annotation map, optional
 * mitochondrial data, ClinVar data and a sex-chromosome flag. `build` fills aggregated frequency,
 * homozygous and allele counts, disease names and ClinVar classification. It then picks one
 * computational score and one splice score by walking ordered candidate lists and classifying the
 * first non-null score through `ScoreThresholdProvider`. Finally it stores per-tool predictions
 * from `PREDICTION_RULES`. Whenever mitochondrial data is non-null, it takes precedence over the
 * short map for the counts and for choosing the computational candidate list. The static candidate
 * lists are immutable and shared, and the only instance state is the injected threshold provider.
 */
package am.ralvoria.annotation.model.helper;

import am.ralvoria.annotation.model.FeaturedAnnotation;
import am.ralvoria.annotation.model.FeaturedSource;
import am.ralvoria.annotation.model.MitochondriaAnnotationData;
import am.ralvoria.annotation.model.VariantAdditionalAnnotations;
import am.ralvoria.classifier.annotations.ScoreThresholdProvider;
import am.ralvoria.classifier.model.ComputationalScore;
import am.ralvoria.classifier.model.PathogenicityLevel;
import am.ralvoria.dto.variant.BranchpointAnnotationsCarrier;
import am.ralvoria.dto.variant.ClinvarDataCarrier;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class VariantAdditionalAnnotationsFactory {

    /**
     * Turns a raw score for a given source into a `ComputationalScore` carrying value,
     * significance and source. It serves both the best-scorer selection and the per-tool
     * predictions.
     */
    private final ScoreThresholdProvider scoreThresholdProvider;

    /**
     * Each rule writes its own prediction field, so several predictions can be set on one result.
     * A rule whose score is missing leaves its field unset. Mito rules yield no score when the
     * mito data is null, and short rules yield none when the map is null.
     */
    private static final List<PredictionRule> PREDICTION_RULES = List.of(
            PredictionRule.fromShort(FeaturedAnnotation.AlphamissenseScoreDbnsfp, FeaturedSource.AlphaMissense,
                    VariantAdditionalAnnotations::setAlphamissensePrediction),
            PredictionRule.fromMito(MitochondriaAnnotationData::getApogee2ScoreMito, FeaturedSource.Apogee2,
                    VariantAdditionalAnnotations::setApogee2Prediction),
            PredictionRule.fromShort(FeaturedAnnotation.ScoreBayesdelNoaf, FeaturedSource.BayesDel_noAF,
                    VariantAdditionalAnnotations::setBayesdelNoAfPrediction),
            PredictionRule.fromShort(FeaturedAnnotation.AdaScoreDbscsnv, FeaturedSource.dbscSNV1_ADA,
                    VariantAdditionalAnnotations::setDbscSnvAdaPrediction),
            PredictionRule.fromShort(FeaturedAnnotation.MaxSpliceai, FeaturedSource.max_spliceai,
                    VariantAdditionalAnnotations::setSpliceAiMaxPrediction),
            PredictionRule.fromShort(FeaturedAnnotation.ScoreRevel, FeaturedSource.REVEL,
                    VariantAdditionalAnnotations::setRevelPrediction),
            PredictionRule.fromShort(FeaturedAnnotation.PhyloP100wayVertebrateDbnsfp,
                    FeaturedSource.phyloP100way_vertebrate, VariantAdditionalAnnotations::setPhylop100wayPrediction),
            PredictionRule.fromMito(MitochondriaAnnotationData::getMitotipScoreMito, FeaturedSource.Mitotip,
                    VariantAdditionalAnnotations::setMitotipPrediction)
    );

    /**
     * Checked in order: Apogee2 wins over Mitotip when both scores are present.
     */
    private static final List<ScoreCandidate> MITO_COMPUTATIONAL_CANDIDATES = List.of(
            ScoreCandidate.fromMito(MitochondriaAnnotationData::getApogee2ScoreMito, FeaturedSource.Apogee2),
            ScoreCandidate.fromMito(MitochondriaAnnotationData::getMitotipScoreMito, FeaturedSource.Mitotip)
    );

    /**
     * Checked in order of preference, so the earliest present score wins. For example, with only
     * REVEL and CADD present, REVEL is selected and CADD is ignored.
     */
    private static final List<ScoreCandidate> SHORT_COMPUTATIONAL_CANDIDATES = List.of(
            ScoreCandidate.fromShort(FeaturedAnnotation.PathogenicityCardioboostCardiomyopathies, FeaturedSource.CardioboostCm),
            ScoreCandidate.fromShort(FeaturedAnnotation.PathogenicityCardioboostArrythmias, FeaturedSource.CardioboostArm),
            ScoreCandidate.fromShort(FeaturedAnnotation.ScoreRevel, FeaturedSource.REVEL),
            ScoreCandidate.fromShort(FeaturedAnnotation.ScoreBayesdelNoaf, FeaturedSource.BayesDel_noAF),
            ScoreCandidate.fromShort(FeaturedAnnotation.MetarnnScoreDbnsfp, FeaturedSource.MetaRNN),
            ScoreCandidate.fromShort(FeaturedAnnotation.ScoreCadd, FeaturedSource.Cadd)
    );

    // Splice scorers in order of preference; the first available one is selected
    private static final List<ScoreCandidate> SPLICE_CANDIDATES = List.of(
            ScoreCandidate.fromShort(FeaturedAnnotation.MaxSpliceai, FeaturedSource.max_spliceai),
            ScoreCandidate.fromShort(FeaturedAnnotation.AdaScoreDbscsnv, FeaturedSource.dbscSNV1_ADA),
            ScoreCandidate.fromShort(FeaturedAnnotation.RfScoreDbscsnv, FeaturedSource.dbscSNV1_RF)
    );

    /**
     * Every input except the flag may be null. With both annotation inputs null, only the
     * ClinVar-derived fields can be filled and everything else stays unset.
     */
    public VariantAdditionalAnnotations build(Map<String, Object> shortAnnotationData,
                                              MitochondriaAnnotationData mitochondriaAnnotationData,
                                              ClinvarDataCarrier clinvarCarrier,
                                              BranchpointAnnotationsCarrier branchpointAnnotationsCarrier,
                                              boolean sexChromosome) {
        VariantAdditionalAnnotations vaa = new VariantAdditionalAnnotations();

        // The mitochondrial allele frequency is used when present; otherwise it is derived from
        // the gnomAD v4 short data.
        vaa.setAggregatedFrequency(computeAggregatedFrequency(shortAnnotationData, mitochondriaAnnotationData));

        // If mito data is non-null, only the mito candidates are tried. When both of its scores
        // are null, no computational score is set, even if the short map holds scores.
        selectAndSetComputationalScorer(vaa, shortAnnotationData, mitochondriaAnnotationData);
        selectAndSetSpliceScorer(vaa, shortAnnotationData);

        vaa.setAggregatedHomCount(computeAggregatedHomCount(shortAnnotationData, mitochondriaAnnotationData, sexChromosome));
        vaa.setAggregatedAcCount(computeAggregatedAcCount(shortAnnotationData, mitochondriaAnnotationData));

        vaa.setAggregatedDbDisease(computeAggregatedDbDisease(shortAnnotationData, mitochondriaAnnotationData, clinvarCarrier));
        vaa.setAggregatedDbClassification(computeAggregatedDbClassification(clinvarCarrier));

        // Rules are independent: each present score is classified separately and only its
        // significance is kept.
        for (PredictionRule rule : PREDICTION_RULES) {
            Float score = rule.candidate.scoreExtractor.apply(shortAnnotationData, mitochondriaAnnotationData);
            if (score != null) {
                PathogenicityLevel significance = scoreThresholdProvider.classify(rule.candidate.source, score).getSignificance();
                rule.setter.accept(vaa, significance);
            }
        }

        return vaa;
    }

    private void selectAndSetComputationalScorer(VariantAdditionalAnnotations vaa,
                                                  Map<String, Object> shortAnnotationData,
                                                  MitochondriaAnnotationData mitochondriaAnnotationData) {
        // Picks the candidate list by data type: mito data first, then short data; with neither,
        // the result is left untouched.
        List<ScoreCandidate> candidates;
        if (mitochondriaAnnotationData != null) {
            candidates = MITO_COMPUTATIONAL_CANDIDATES;
        } else if (shortAnnotationData != null) {
            candidates = SHORT_COMPUTATIONAL_CANDIDATES;
        } else {
            return;
        }

        ComputationalScore computationalScore = classifyFirstAvailable(candidates, shortAnnotationData, mitochondriaAnnotationData);
        if (computationalScore != null) {
            // The classified value is widened to double for the result's score field.
            vaa.setSelectedComputationalScore(computationalScore.getValue().doubleValue());
            vaa.setSelectedComputationalPrediction(computationalScore.getSignificance());
            vaa.setSelectedComputationalSource(computationalScore.getSource());
        }
    }

    private void selectAndSetSpliceScorer(VariantAdditionalAnnotations vaa,
                                           Map<String, Object> shortAnnotationData) {
        // Splice scores exist only in the short map, so there is nothing to select without it.
        if (shortAnnotationData == null) {
            return;
        }

        // Mito data is passed as null because every splice candidate reads only the short map.
        ComputationalScore computationalScore = classifyFirstAvailable(SPLICE_CANDIDATES, shortAnnotationData, null);
        if (computationalScore != null) {
            vaa.setSelectedSpliceScore(computationalScore.getValue().doubleValue());
            vaa.setSelectedSplicePrediction(computationalScore.getSignificance());
            vaa.setSelectedSpliceSource(computationalScore.getSource());
        }
    }

    /**
     * Returns the classification of the first candidate with a non-null score, or null when none
     * has one. For example, with SpliceAI missing and dbscSNV ADA present, the ADA score is
     * classified and RF is never read.
     */
    @Nullable
    private ComputationalScore classifyFirstAvailable(List<ScoreCandidate> candidates,
                                                       Map<String, Object> shortAnnotationData,
                                                       MitochondriaAnnotationData mitochondriaAnnotationData) {
        for (ScoreCandidate candidate : candidates) {
            Float score = candidate.scoreExtractor.apply(shortAnnotationData, mitochondriaAnnotationData);
            if (score != null) {
                return scoreThresholdProvider.classify(candidate.source, score);
            }
        }
        return null;
    }

    /**
     * Frequency is total AC divided by total AN over the gnomAD v4 genome and exome sets whose
     * filter passes. Example: genomes pass with AC 3 and AN 1000, exomes fail their filter; the
     * result is 3/1000 = 0.003.
     */
    private Float computeAggregatedFrequency(Map<String, Object> shortAnnotationData,
                                              MitochondriaAnnotationData mitochondriaAnnotationData) {
        if (mitochondriaAnnotationData != null && mitochondriaAnnotationData.getAfMito() != null) {
            return mitochondriaAnnotationData.getAfMito();
        }

        if (shortAnnotationData == null) {
            return null;
        }

        // Values are cast directly, so a stored count that is not an Integer throws
        // `ClassCastException`. A missing or blank filter counts as passing.
        Integer acGnomad4 = pass((String) shortAnnotationData.get(FeaturedAnnotation.FilterGnomadGenomes4.getKey()))
                ? (Integer) shortAnnotationData.get(FeaturedAnnotation.AcGnomadGenomes4.getKey()) : null;
        Integer anGnomad4 = pass((String) shortAnnotationData.get(FeaturedAnnotation.FilterGnomadGenomes4.getKey()))
                ? (Integer) shortAnnotationData.get(FeaturedAnnotation.AnGnomadGenomes4.getKey()) : null;
        Integer acGnomad4_exome = pass((String) shortAnnotationData.get(FeaturedAnnotation.FilterGnomadExomes4.getKey()))
                ? (Integer) shortAnnotationData.get(FeaturedAnnotation.AcGnomadExomes4.getKey()) : null;
        Integer anGnomad4_exome = pass((String) shortAnnotationData.get(FeaturedAnnotation.FilterGnomadExomes4.getKey()))
                ? (Integer) shortAnnotationData.get(FeaturedAnnotation.AnGnomadExomes4.getKey()) : null;

        int acSum = sumNonNullValues(acGnomad4, acGnomad4_exome);
        int anSum = sumNonNullValues(anGnomad4, anGnomad4_exome);

        // Returns null rather than 0 when no alleles were counted or AN is zero. The float casts
        // avoid integer division, which would truncate 3/1000 to 0.
        return (acSum != 0 && anSum != 0) ? (float) acSum / (float) anSum : null;
    }

    /**
     * Skips nulls and returns 0 when every value is null. Single-argument calls use it to turn a
     * null count into 0.
     */
    private int sumNonNullValues(Integer... values) {
        return Arrays.stream(values)
                .filter(Objects::nonNull)
                .mapToInt(Integer::intValue)
                .sum();
    }

    /**
     * For mito variants the hom count is the same value as the mito allele count.
     */
    private Integer computeAggregatedHomCount(Map<String, Object> shortAnnotationData,
                                               MitochondriaAnnotationData mitochondriaAnnotationData,
                                               boolean sexChromosome) {
        if (mitochondriaAnnotationData != null) {
            return computeMitoAlleleCount(mitochondriaAnnotationData);
        }

        if (shortAnnotationData == null) {
            return null;
        }

        // `hasData` records that at least one dataset passed its filter. A passing set with
        // missing counts therefore yields 0, not null.
        int homCount = 0;
        boolean hasData = false;
        if (pass((String) shortAnnotationData.get(FeaturedAnnotation.FilterGnomadGenomes4.getKey()))) {
            homCount += sumNonNullValues(
                    (Integer) shortAnnotationData.get(FeaturedAnnotation.NhomaltGnomadGenomes4.getKey())
            );
            // On sex chromosomes the XY allele count is added to the homozygous count. Example:
            // nhomalt 2 plus AC XY 5 gives 7 for that dataset.
            if (sexChromosome) {
                homCount += sumNonNullValues(
                        (Integer) shortAnnotationData.get(FeaturedAnnotation.AcXyGnomadGenomes4.getKey())
                );
            }
            hasData = true;
        }
        // Exome counts are added on top of genome counts when both pass.
        if (pass((String) shortAnnotationData.get(FeaturedAnnotation.FilterGnomadExomes4.getKey()))) {
            homCount += sumNonNullValues(
                    (Integer) shortAnnotationData.get(FeaturedAnnotation.NhomaltGnomadExomes4.getKey())
            );
            if (sexChromosome) {
                homCount += sumNonNullValues(
                        (Integer) shortAnnotationData.get(FeaturedAnnotation.AcXyGnomadExomes4.getKey())
                );
            }
            hasData = true;
        }
        return hasData ? homCount : null;
    }

    /**
     * Sums AC over the passing gnomAD v4 datasets. It returns null only when neither dataset
     * passed its filter.
     */
    private Integer computeAggregatedAcCount(Map<String, Object> shortAnnotationData,
                                              MitochondriaAnnotationData mitochondriaAnnotationData) {
        if (mitochondriaAnnotationData != null) {
            // The same helper feeds the hom count, so for mito variants both aggregated counts are
            // equal.
            return computeMitoAlleleCount(mitochondriaAnnotationData);
        }

        if (shortAnnotationData == null) {
            return null;
        }

        int acCount = 0;
        boolean hasData = false;
        if (pass((String) shortAnnotationData.get(FeaturedAnnotation.FilterGnomadGenomes4.getKey()))) {
            acCount += sumNonNullValues(
                    (Integer) shortAnnotationData.get(FeaturedAnnotation.AcGnomadGenomes4.getKey())
            );
            hasData = true;
        }
        if (pass((String) shortAnnotationData.get(FeaturedAnnotation.FilterGnomadExomes4.getKey()))) {
            acCount += sumNonNullValues(
                    (Integer) shortAnnotationData.get(FeaturedAnnotation.AcGnomadExomes4.getKey())
            );
            hasData = true;
        }
        return hasData ? acCount : null;
    }

    /**
     * Prefers the mito AC and falls back to the gnomAD mito homoplasmic count. Both may be null,
     * giving null.
     */
    private Integer computeMitoAlleleCount(MitochondriaAnnotationData mitochondriaAnnotationData) {
        return mitochondriaAnnotationData.getAcMito() != null
                ? mitochondriaAnnotationData.getAcMito()
                : mitochondriaAnnotationData.getAcGnomadHomMito();
    }

    /**
     * Collects the mito disease string plus each ClinVar point's disease name, then removes exact
     * duplicates, keeping first-seen order. Entries are joined with a bare comma. Example: mito
     * "MELAS" and ClinVar ["MELAS", "Leigh syndrome"] give "MELAS,Leigh syndrome".
     */
    @Nullable
    private String computeAggregatedDbDisease(Map<String, Object> shortAnnotationData,
                                               MitochondriaAnnotationData mitochondriaAnnotationData,
                                               ClinvarDataCarrier clinvarCarrier) {
        List<String> diseases = new ArrayList<>();

        if (mitochondriaAnnotationData != null) {
            String mitoDiseases = mitochondriaAnnotationData.getDiseaseMito();
            // Blank mito disease text is skipped.
            if (StringUtils.isNotBlank(mitoDiseases)) {
                diseases.add(mitoDiseases);
            }
        }

        if (clinvarCarrier != null && CollectionUtils.isNotEmpty(clinvarCarrier.getPoint())) {
            List<String> clndn = clinvarCarrier.getPoint().stream()
                    .map(c -> c.getClndn())
                    .collect(Collectors.toList());
            diseases.addAll(clndn);
        }

        // Returns null, not an empty string, when no source contributed.
        if (CollectionUtils.isEmpty(diseases)) {
            return null;
        }

        return diseases.stream()
                .distinct()
                .collect(Collectors.joining(","));
    }

    /**
     * Uses only the first ClinVar point's significance; a blank value becomes null. The emptiness
     * check above makes the `get()` on the first element succeed.
     */
    @Nullable
    private String computeAggregatedDbClassification(ClinvarDataCarrier clinvarCarrier) {
        if (clinvarCarrier == null
                || CollectionUtils.isEmpty(clinvarCarrier.getPoint())) {
            return null;
        }

        String clnsig = clinvarCarrier.getPoint().stream()
                .findFirst().get().getClnsig();
        return StringUtils.isBlank(clnsig) ? null : clnsig;
    }

    /**
     * Reads a numeric annotation as Float. A Float is returned as is, a Double is narrowed, and
     * any other Number is converted via `floatValue`. A missing key or non-numeric value gives
     * null, and the map itself must be non-null.
     */
    public static Float getFloat(Map<String, Object> data, FeaturedAnnotation key) {
        Object value = data.get(key.getKey());
        if (value instanceof Float boxedFloat) {
            return boxedFloat;
        } else if (value instanceof Double boxedDouble) {
            return boxedDouble.floatValue();
        } else if (value instanceof Number number) {
            return number.floatValue();
        } else {
            return null;
        }
    }

    /**
     * Null, empty, whitespace-only, and "PASS" in any letter case all count as passing.
     */
    private static boolean pass(String filter) {
        return StringUtils.isBlank(filter) || "PASS".equalsIgnoreCase(filter);
    }

    /**
     * A candidate source for a score, capable of extracting a score from either short-variant or mito data.
     */
    private record ScoreCandidate(
            BiFunction<Map<String, Object>, MitochondriaAnnotationData, Float> scoreExtractor,
            FeaturedSource source) {

        /**
         * The extractor ignores the mito argument and returns null when the short map is null.
         */
        static ScoreCandidate fromShort(FeaturedAnnotation annotation, FeaturedSource source) {
            return new ScoreCandidate(
                    (shortData, mito) -> shortData == null ? null : getFloat(shortData, annotation),
                    source);
        }

        /**
         * The extractor ignores the short map; the getter itself may also return null.
         */
        static ScoreCandidate fromMito(Function<MitochondriaAnnotationData, Float> mitoGetter, FeaturedSource source) {
            return new ScoreCandidate(
                    (shortData, mito) -> mito == null ? null : mitoGetter.apply(mito),
                    source);
        }
    }

    /**
     * Pairs a score source with the setter that stores that source's significance on the result.
     */
    private record PredictionRule(
            ScoreCandidate candidate,
            BiConsumer<VariantAdditionalAnnotations, PathogenicityLevel> setter) {

        /**
         * Builds the score candidate the same way the selection lists do, so extraction behaves
         * identically.
         */
        static PredictionRule fromShort(FeaturedAnnotation annotation, FeaturedSource source,
                                        BiConsumer<VariantAdditionalAnnotations, PathogenicityLevel> setter) {
            return new PredictionRule(ScoreCandidate.fromShort(annotation, source), setter);
        }

        static PredictionRule fromMito(Function<MitochondriaAnnotationData, Float> mitoGetter, FeaturedSource source,
                                       BiConsumer<VariantAdditionalAnnotations, PathogenicityLevel> setter) {
            return new PredictionRule(ScoreCandidate.fromMito(mitoGetter, source), setter);
        }
    }
}
