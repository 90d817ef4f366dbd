/*
 * Immutable record of one criterion's outcome: chosen value id, points, exclusion flag, comments
 * and notes.
 */
package am.ralvoria.dto.acmg;

import java.util.List;

public record AcmgOncogenicityCriterionResultDto(
        String criterionId,
        String valueId,
        double points,
        boolean excluded,
        List<String> comments,
        List<AcmgEvidenceNoteDto> notes) {
}
