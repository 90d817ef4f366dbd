package am.ralvoria.dto.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One bin of a MaveDB experiment's score distribution histogram.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MaveDbScoreBinCarrier {

    /** Lower bound of the bin. */
    private Double lo;

    /** Upper bound of the bin. */
    private Double hi;

    /**
     * Number of variants in this bin; a boxed Long, so a null count drops out of the JSON rather
     * than reading as zero.
     */
    private Long count;
}
