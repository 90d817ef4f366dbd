/*
 * Immutable record carrying one evidence note as three strings: source, level and message.
 */
package am.ralvoria.dto.acmg;

public record AcmgEvidenceNoteDto(
        String source,
        String level,
        String message) {
}
