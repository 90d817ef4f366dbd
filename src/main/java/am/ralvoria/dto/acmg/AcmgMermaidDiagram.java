package am.ralvoria.dto.acmg;

/**
 * Mermaid diagram for a specific decision tree type.
 *
 * @param title   human-readable title
 * @param diagram Mermaid diagram markup
 */
public record AcmgMermaidDiagram(
        String title,
        String diagram) {
}
