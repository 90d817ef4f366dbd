/*
 * Holds the per-item resolution results of a batch.
 */
package am.ralvoria.dto.hgvs;

import java.util.List;

public record HgvsBatchResolveResponse(List<HgvsResolutionResult> results) {

    public HgvsBatchResolveResponse {
        // A null list becomes empty, and List.copyOf makes it unmodifiable.
        results = results == null ? List.of() : List.copyOf(results);
    }
}
