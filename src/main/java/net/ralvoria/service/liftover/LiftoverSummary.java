package net.ralvoria.service.liftover;

import java.util.Map;

/**
 * Aggregated liftover statistics for one job.
 *
 * @param attempted total number of variants considered by the liftover stage
 * @param lifted number of variants successfully remapped to the target build
 * @param swapped number of variants whose REF/ALT had to be swapped after liftover
 * @param failed number of variants that could not be lifted
 * @param failuresByReason failure counts grouped by reason
 * @param failureLogPath path of the detailed failure log, or {@code null} when no
 *     failure details were written
 */
public record LiftoverSummary(
    long attempted,
    long lifted,
    long swapped,
    long failed,
    Map<LiftoverFailureReason, Long> failuresByReason,
    String failureLogPath
) {

    /**
     * All counts zero, no failure reasons and no log path, for jobs where liftover did not run.
     */
    public static LiftoverSummary notApplied() {
        return new LiftoverSummary(0, 0, 0, 0, Map.of(), null);
    }
}
