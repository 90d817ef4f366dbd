/*
 * Genomic coordinates of a resolved variant, with optional lower and upper start and end bounds
 * and an uncertainty flag; null fields are left out of JSON.
 */
package am.ralvoria.dto.hgvs;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public record HgvsGenomicLocation(
        @Nullable Long start,
        @Nullable Long end,
        @Nullable Long startLower,
        @Nullable Long startUpper,
        @Nullable Long endLower,
        @Nullable Long endUpper,
        boolean uncertain
) {
}
