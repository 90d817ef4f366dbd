/*
 * One warning or error found in an HGVS string, with optional start and end offsets that are
 * omitted from JSON when null.
 */
package am.ralvoria.dto.hgvs;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public record HgvsIssue(
        String code,
        HgvsIssueSeverity severity,
        String message,
        @Nullable Integer startOffset,
        @Nullable Integer endOffset
) {
}
