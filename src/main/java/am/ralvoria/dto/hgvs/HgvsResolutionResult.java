package am.ralvoria.dto.hgvs;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Result for one HgvsResolveRequestItem, under the same id and with the HGVS string as given.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record HgvsResolutionResult(
        String id,
        String hgvs,
        HgvsResolutionStatus status,
        List<HgvsResolvedCandidate> candidates,
        List<HgvsIssue> issues
) {
}
