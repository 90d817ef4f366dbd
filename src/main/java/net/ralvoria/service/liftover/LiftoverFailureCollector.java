/*
 * Counts liftover attempts, successes, REF/ALT swaps and failures per reason in atomic counters,
 * and writes each failure as one JSON line to an optional log file. The file is opened only when
 * the first failure is recorded, so a job without failures creates no file. Callers feed
 * recordLifted and recordFailure per variant, then read summary() and call close(). In the
 * summary, attempted equals lifted plus the sum of failures, because each record call increments
 * attempted exactly once.
 */
package net.ralvoria.service.liftover;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import lombok.extern.slf4j.Slf4j;

import tools.jackson.databind.ObjectMapper;

/**
 * Tracks liftover statistics for a whole job and optionally records every failing item to a
 * JSON-lines file (one line per failed variant) so the user can inspect exactly what did not lift over.
 */
@Slf4j
public class LiftoverFailureCollector {

    /**
     * Used only to serialize FailureRecord values.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Null turns off the detail log; the counters still work.
     */
    private final Path detailLogPath;
    private final AtomicLong attempted = new AtomicLong();
    private final AtomicLong lifted = new AtomicLong();
    private final AtomicLong swapped = new AtomicLong();
    /**
     * The constructor fills in every reason, so the map never changes shape afterwards and only
     * its counters change.
     */
    private final Map<LiftoverFailureReason, AtomicLong> failuresByReason =
        new EnumMap<>(LiftoverFailureReason.class);

    /**
     * Stays null until the first failure is written.
     */
    private BufferedWriter writer;

    public LiftoverFailureCollector(Path detailLogPath) {
        this.detailLogPath = detailLogPath;
        for (LiftoverFailureReason reason : LiftoverFailureReason.values()) {
            failuresByReason.put(reason, new AtomicLong());
        }
    }

    public void recordLifted(boolean refAltSwapped) {
        attempted.incrementAndGet();
        lifted.incrementAndGet();
        if (refAltSwapped) {
            // Swapped is a subset of lifted: it only grows inside a successful record.
            swapped.incrementAndGet();
        }
    }

    public void recordFailure(String chrom, int pos, String ref, String alt,
        LiftoverFailureReason reason, String detail) {
        attempted.incrementAndGet();
        // The reason must be non-null: EnumMap.get(null) returns null and the increment then
        // throws.
        failuresByReason.get(reason).incrementAndGet();
        writeDetail(chrom, pos, ref, alt, reason, detail);
    }

    private void writeDetail(String chrom, int pos, String ref, String alt,
        LiftoverFailureReason reason, String detail) {
        if (detailLogPath == null) {
            return;
        }
        try {
            if (writer == null) {
                Files.createDirectories(detailLogPath.getParent());
                // Default open options truncate an existing file, so reusing a path starts a fresh
                // log.
                writer = Files.newBufferedWriter(detailLogPath, StandardCharsets.UTF_8);
            }
            // JSON-lines: every field goes through the JSON string encoder, so tabs, newlines or
            // control characters in the values cannot break the one-record-per-line layout.
            FailureRecord record = new FailureRecord(chrom, pos, ref, alt, reason.name(), detail);
            writer.write(OBJECT_MAPPER.writeValueAsString(record));
            writer.newLine();
        } catch (IOException e) {
            // The counters were already incremented, so a write error leaves the failure counted
            // but not logged.
            throw new UncheckedIOException("Could not write liftover failure log to " + detailLogPath, e);
        }
    }

    public void close() {
        // Lines sit in the buffer until close flushes them; the writer is not reset, so summary()
        // after close still reports the path.
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (IOException e) {
            log.warn("Could not close liftover failure log {}", detailLogPath, e);
        }
    }

    public LiftoverSummary summary() {
        Map<LiftoverFailureReason, Long> byReason = new EnumMap<>(LiftoverFailureReason.class);
        long failed = 0;
        // With two REF_MISMATCH failures and no others, byReason is {REF_MISMATCH=2} and failed is
        // 2; reasons with zero are left out.
        for (Map.Entry<LiftoverFailureReason, AtomicLong> entry : failuresByReason.entrySet()) {
            long count = entry.getValue().get();
            if (count > 0) {
                byReason.put(entry.getKey(), count);
            }
            failed += count;
        }
        // The path is reported only if a file was actually opened.
        boolean wroteDetails = writer != null;
        return new LiftoverSummary(
            attempted.get(),
            lifted.get(),
            swapped.get(),
            failed,
            byReason,
            wroteDetails ? detailLogPath.toString() : null
        );
    }

    /** One line of the failure log, serialized as a JSON object. */
    private record FailureRecord(String chrom, int pos, String ref, String alt,
        String reason, String detail) {}
}
