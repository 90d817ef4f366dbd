/*
 * Tracks the progress of one VCF-to-DuckDB materialization job for status reporting. A worker
 * moves it from QUEUED through markRunning and repeated updateProgress or updateRows calls to
 * markReady or markFailed, while readers poll the accessors. Every mutable field is volatile, so
 * each write becomes visible to other threads. While running, the expected row count is
 * re-estimated from the ratio of rows written to source records scanned. Once markReady records
 * the exact count, that value replaces the estimate, and optional QC statistics can be attached at
 * any point through setStats.
 */
package net.ralvoria.service.vcfbrowser;

import java.nio.file.Path;
import java.time.Instant;

public class VcfMaterializationStatus {
    private final Path duckDbPath;
    /**
     * Expected number of source records, fixed at construction; a null or non-positive value turns
     * off ratio-based estimation.
     */
    private final Long estimatedSourceRecords;
    private volatile VcfMaterializationState state = VcfMaterializationState.QUEUED;
    private volatile long rowsMaterialized;
    private volatile long sourceRecordsScanned;
    /**
     * Starts as the caller's guess and is overwritten on each progress update and by markReady.
     */
    private volatile Long estimatedRowCount;
    private volatile Long finalRowCount;
    private volatile String message = "Queued";
    private volatile Instant startedAt;
    private volatile Instant updatedAt = Instant.now();
    private volatile VcfQcStats stats;

    public VcfMaterializationStatus(Path duckDbPath) {
        this(duckDbPath, null, null);
    }

    public VcfMaterializationStatus(Path duckDbPath, Long estimatedSourceRecords, Long estimatedRowCount) {
        this.duckDbPath = duckDbPath;
        this.estimatedSourceRecords = estimatedSourceRecords;
        this.estimatedRowCount = estimatedRowCount;
    }

    public Path duckDbPath() {
        return duckDbPath;
    }

    public VcfMaterializationState state() {
        return state;
    }

    public long rowsMaterialized() {
        return rowsMaterialized;
    }

    public long sourceRecordsScanned() {
        return sourceRecordsScanned;
    }

    public Long estimatedSourceRecords() {
        return estimatedSourceRecords;
    }

    public Long estimatedRowCount() {
        // Once markReady has set finalRowCount, that exact figure takes precedence over any
        // running estimate.
        return finalRowCount != null ? finalRowCount : estimatedRowCount;
    }

    public Long finalRowCount() {
        return finalRowCount;
    }

    public String message() {
        return message;
    }

    public Instant startedAt() {
        return startedAt;
    }

    public Instant updatedAt() {
        return updatedAt;
    }

    public boolean ready() {
        return state == VcfMaterializationState.READY;
    }

    public void markRunning() {
        this.state = VcfMaterializationState.RUNNING;
        this.message = "Materializing VCF into DuckDB";
        this.startedAt = Instant.now();
        this.updatedAt = this.startedAt;
    }

    public void updateRows(long rowsMaterialized) {
        // Reuses the last recorded scanned count, so only the row count moves in this update.
        updateProgress(rowsMaterialized, this.sourceRecordsScanned);
    }

    public void updateProgress(long rowsMaterialized, long sourceRecordsScanned) {
        this.rowsMaterialized = rowsMaterialized;
        this.sourceRecordsScanned = sourceRecordsScanned;
        this.estimatedRowCount = improvedEstimate(rowsMaterialized, sourceRecordsScanned);
        this.updatedAt = Instant.now();
    }

    public void markReady(long rowsMaterialized) {
        markReady(rowsMaterialized, this.sourceRecordsScanned);
    }

    public void markReady(long rowsMaterialized, long sourceRecordsScanned) {
        this.state = VcfMaterializationState.READY;
        this.rowsMaterialized = rowsMaterialized;
        this.sourceRecordsScanned = sourceRecordsScanned;
        // finalRowCount is assigned only here, so a non-null value means markReady has been
        // called.
        this.finalRowCount = rowsMaterialized;
        this.estimatedRowCount = rowsMaterialized;
        this.message = "DuckDB cache ready";
        this.updatedAt = Instant.now();
    }

    public void markFailed(String message) {
        this.state = VcfMaterializationState.FAILED;
        // A null or blank message falls back to a generic failure text.
        this.message = message != null && !message.isBlank() ? message : "Materialization failed";
        this.updatedAt = Instant.now();
    }

    public net.ralvoria.service.vcfbrowser.VcfQcStats stats() {
        return stats;
    }

    public void setStats(net.ralvoria.service.vcfbrowser.VcfQcStats stats) {
        this.stats = stats;
    }

    /**
     * Prefers the ratio estimate. Otherwise it keeps the larger of the current estimate and the
     * rows written so far, so the estimate never falls below what has been written. It yields null
     * while nothing has been written and no estimate exists.
     */
    private Long improvedEstimate(long rowsMaterialized, long sourceRecordsScanned) {
        Long ratioEstimate = estimateRowsFromObservedAlleles(rowsMaterialized, sourceRecordsScanned);
        if (ratioEstimate != null) {
            return ratioEstimate;
        }
        Long currentEstimate = this.estimatedRowCount;
        if (currentEstimate != null) {
            return Math.max(rowsMaterialized, currentEstimate);
        }
        return rowsMaterialized > 0L ? rowsMaterialized : null;
    }

    private Long estimateRowsFromObservedAlleles(long rowsMaterialized, long sourceRecordsScanned) {
        if (estimatedSourceRecords == null || estimatedSourceRecords <= 0L || sourceRecordsScanned <= 0L || rowsMaterialized <= 0L) {
            return null;
        }
        // Once the scan has reached or passed the expected source count the ratio no longer
        // applies, so the estimate is one more than the rows written, capped at Long.MAX_VALUE,
        // until markReady supplies the exact total.
        if (sourceRecordsScanned >= estimatedSourceRecords) {
            return rowsMaterialized == Long.MAX_VALUE ? rowsMaterialized : rowsMaterialized + 1L;
        }
        // Scales rows by expected over scanned records, and never returns fewer than the rows
        // already written. For example, 300 rows after 250 of 1000 records gives 300*1000/250 =
        // 1200.
        return Math.max(rowsMaterialized, ceilToLong((double) rowsMaterialized * estimatedSourceRecords / sourceRecordsScanned));
    }

    private long ceilToLong(double value) {
        // NaN, infinities and values at or above Long.MAX_VALUE clamp to Long.MAX_VALUE, and
        // negative values clamp to zero.
        if (!Double.isFinite(value) || value >= Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }
        return Math.max(0L, (long) Math.ceil(value));
    }
}
