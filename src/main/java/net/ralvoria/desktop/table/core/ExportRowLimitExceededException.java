package net.ralvoria.desktop.table.core;

/**
 * Thrown when an export would write more rows than the configured limit.
 * The message suggests retrying with {@code force=true}.
 */
public class ExportRowLimitExceededException extends RuntimeException {

    private final long rowCount;
    private final long maxRows;

    /**
     * The message carries both counts and tells the caller to narrow the filter or retry with
     * force=true.
     */
    public ExportRowLimitExceededException(long rowCount, long maxRows) {
        super("Export matches " + rowCount + " rows, exceeding the limit of " + maxRows
                + ". Narrow your filter, or retry with force=true.");
        this.rowCount = rowCount;
        this.maxRows = maxRows;
    }

    public long rowCount() {
        return rowCount;
    }

    public long maxRows() {
        return maxRows;
    }
}
