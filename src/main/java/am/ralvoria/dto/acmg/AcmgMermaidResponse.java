/*
 * Immutable record wrapping a single Mermaid diagram string for a response.
 */
package am.ralvoria.dto.acmg;

public record AcmgMermaidResponse(
        String mermaidDiagram) {
}
