/*
 * Holds optional annotations for one variant: aggregated frequency, counts and database disease
 * and classification, per-tool pathogenicity levels, and a chosen computational and splice
 * prediction, each with its source and score.
 */
package am.ralvoria.annotation.model;

import am.ralvoria.classifier.model.PathogenicityLevel;

import jakarta.annotation.Nullable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; chain = true makes each setter
 * return this, so several fields can be set in one expression.
 */
@Data
@Accessors(chain = true)
public class VariantAdditionalAnnotations {
    /**
     * Boxed types let a missing value stay null instead of reading as zero.
     */
    @Nullable
    private Float aggregatedFrequency;
    @Nullable
    private Integer aggregatedHomCount;
    @Nullable
    private Integer aggregatedAcCount;
    @Nullable
    private String aggregatedDbDisease;
    @Nullable
    private String aggregatedDbClassification;

    @Nullable
    private PathogenicityLevel alphamissensePrediction;
    @Nullable
    private PathogenicityLevel apogee2Prediction;
    @Nullable
    private PathogenicityLevel bayesdelNoAfPrediction;
    @Nullable
    private PathogenicityLevel dbscSnvAdaPrediction;
    @Nullable
    private PathogenicityLevel spliceAiMaxPrediction;
    @Nullable
    private PathogenicityLevel revelPrediction;
    @Nullable
    private PathogenicityLevel phylop100wayPrediction;
    @Nullable
    private PathogenicityLevel mitotipPrediction;

    /**
     * Each selected group pairs a level with the source it came from and that source's numeric
     * score.
     */
    @Nullable
    private Double selectedComputationalScore;
    @Nullable
    private PathogenicityLevel selectedComputationalPrediction;
    @Nullable
    private FeaturedSource selectedComputationalSource;
    @Nullable
    private PathogenicityLevel selectedSplicePrediction;
    @Nullable
    private FeaturedSource selectedSpliceSource;
    @Nullable
    private Double selectedSpliceScore;
}
