/*
 * Immutable record describing one chosen transcript: gene symbol, HGNC id, transcript id, coding
 * and protein HGVS, effects and inheritance mode.
 */
package am.ralvoria.dto.acmg;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Each null component is dropped from the JSON output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record SelectedTranscriptInfo(
        String geneSymbol,
        Integer hgncId,
        String transcriptId,
        String hgvsCoding,
        String hgvsProtein,
        List<String> effects,
        String inheritanceMode) {
}
