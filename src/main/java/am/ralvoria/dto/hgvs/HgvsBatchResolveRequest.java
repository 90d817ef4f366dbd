/*
 * Carries one batch of HGVS strings to resolve against a single genome version; the mode and
 * fallback flag may be null.
 */
package am.ralvoria.dto.hgvs;

import am.ralvoria.utils.variant.id.GenomeVersion;

import jakarta.annotation.Nullable;

import java.util.List;

public record HgvsBatchResolveRequest(
        GenomeVersion genome,
        @Nullable HgvsValidationMode mode,
        @Nullable Boolean allowSafeTranscriptVersionFallback,
        List<HgvsResolveRequestItem> items
) {
}
