/*
 * Holds a summary of a score distribution as a JSON value: a count, the extremes, percentile cut
 * points and optional histogram bins, with null fields omitted.
 */
package am.ralvoria.dto.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MaveDbScoreDistributionCarrier {
    private @Nullable Long n;
    private @Nullable Double min;
    private @Nullable Double p01;
    private @Nullable Double p05;
    private @Nullable Double p25;
    private @Nullable Double median;
    private @Nullable Double p75;
    private @Nullable Double p95;
    private @Nullable Double p99;
    private @Nullable Double max;
    /**
     * A null bin list is left out of the JSON, but an empty list is still written.
     */
    private @Nullable List<MaveDbScoreBinCarrier> bins;
}
