package am.ralvoria.dto.acmg;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Response containing decision tree diagrams for the selected transcript.
 *
 * @param diagrams list of Mermaid diagrams
 */
public record AcmgDecisionTreeResponse(
        List<AcmgMermaidDiagram> diagrams,
        @JsonInclude(JsonInclude.Include.NON_NULL)
        SelectedTranscriptInfo selectedTranscript) {
}
