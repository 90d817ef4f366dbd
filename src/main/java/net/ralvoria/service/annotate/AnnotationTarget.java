package net.ralvoria.service.annotate;

import org.duckdb.DuckDBConnection;

/**
 * Where the annotation to-do list lives in DuckDB and where to write the result.
 *
 * <p>Keys are read from {@code keyTable} by {@code rowIdColumn}, paired with the CPRA columns
 * in {@code cpra}; results go where {@code outputMode} says. A {@code null}
 * {@code transcriptsTable} means there is no transcripts table.
 */
public record AnnotationTarget(
    DuckDBConnection conn,
    String keyTable,
    String rowIdColumn,
    CpraColumns cpra,
    String transcriptsTable,
    OutputMode outputMode
) {
    /** Column names in {@code table} holding the chromosome, position, ref and alt. */
    public record CpraColumns(String table, String chr, String pos, String ref, String alt) {}

    /** Where an annotation's result is written. */
    public sealed interface OutputMode permits OutputMode.WidenInPlace, OutputMode.NewTable {
        /** Result columns are added to the key table itself. */
        record WidenInPlace() implements OutputMode {}

        /** Results go to the given table. */
        record NewTable(String table) implements OutputMode {}
    }

    /**
     * Shared instance; WidenInPlace has no state, so one value serves every target.
     */
    public static final OutputMode WIDEN_IN_PLACE = new OutputMode.WidenInPlace();

    /**
     * Wraps a table name as the NewTable output mode; the name is passed through unchanged.
     */
    public static OutputMode intoTable(String qualifiedTableName) {
        return new OutputMode.NewTable(qualifiedTableName);
    }

    public boolean widensInPlace() {
        return outputMode instanceof OutputMode.WidenInPlace;
    }

    public boolean hasTranscripts() {
        return transcriptsTable != null;
    }

    /**
     * For WidenInPlace the results land in keyTable itself, so callers can always write to the
     * returned name.
     */
    public String outputTable() {
        return switch (outputMode) {
            case OutputMode.WidenInPlace ignored -> keyTable;
            case OutputMode.NewTable(String table) -> table;
        };
    }
}
