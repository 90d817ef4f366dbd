/*
 * Immutable record of one oncogenicity classification: level, total points, per-criterion results,
 * comments, human summary, fact notes and an optional selected transcript.
 */
package am.ralvoria.dto.acmg;

import am.ralvoria.classifier.model.PathogenicityLevel;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Jackson leaves selectedTranscript out of the JSON whenever it is null.
 */
public record AcmgOncogenicityClassificationResponse(
        PathogenicityLevel classification,
        double totalPoints,
        List<AcmgOncogenicityCriterionResultDto> criterionResults,
        List<String> comments,
        String humanSummary,
        @JsonInclude(JsonInclude.Include.NON_NULL)
        SelectedTranscriptInfo selectedTranscript,
        List<AcmgEvidenceNoteDto> factNotes) {
}
