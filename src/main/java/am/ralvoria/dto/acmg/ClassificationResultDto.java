/*
 * Mutable Lombok bean gathering a classification outcome: verdict, rule assessments, transcript
 * details, score and point totals, summary, per-gene results and tree, version and label strings.
 */
package am.ralvoria.dto.acmg;

import am.ralvoria.classifier.model.AcmgRuleAssasement;
import am.ralvoria.classifier.model.PathogenicityLevel;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.Data;

/**
 * With NON_EMPTY, Jackson omits fields that are null, and also empty strings and empty lists, so
 * an unset or blank field never appears in the JSON.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ClassificationResultDto {
    private @Nullable PathogenicityLevel verdict;
    private @Nullable List<AcmgRuleAssasement> details;
    private @Nullable SelectedTranscriptInfo transcriptDetails;
    /**
     * score is a Double while the point totals below are Integers; any left null is omitted from
     * the JSON.
     */
    private @Nullable Double score;
    private @Nullable Integer points;
    private @Nullable Integer benignPoints;
    private @Nullable Integer pathogenicPoints;
    private @Nullable String summary;
    private @Nullable List<String> classification;
    private @Nullable List<SimpleAcmgClassificationResult> byGene;
    private @Nullable String classificationTree;
    private @Nullable String classificationVersion;
    private @Nullable String classificationLabel;
}
