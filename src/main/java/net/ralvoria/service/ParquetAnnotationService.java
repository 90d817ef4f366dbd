package net.ralvoria.service;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.AnnotateDatabaseField;
import net.ralvoria.cli.helper.AnnotationDatabaseOptions;
import net.ralvoria.model.hub.AnnotationDatabaseType;
import net.ralvoria.model.hub.PrimaryColumn;
import net.ralvoria.service.model.AnnotationDatabaseInfo;
import net.ralvoria.service.model.TableColumn;

import org.apache.commons.collections4.MapUtils;
import org.duckdb.DuckDBConnection;
import org.springframework.stereotype.Service;

/**
 * Joins a local (Parquet) annotation database onto the tables of an annotated VCF. Variant-keyed
 * databases (variant, position, region, structural variant) add one column per selected field to
 * the variants table, named effective name plus suffix; transcript-keyed databases add one list of
 * structs named after the database, matched through the transcripts table. Names follow
 * {@link ColumnDescriptionsGenerator}, which describes these columns for the output.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class ParquetAnnotationService {

    private static final String TABLE_VARIANTS = "variants";
    private static final String TABLE_TRANSCRIPTS = "transcripts";
    private static final String TABLE_JOINED = "parquet_annotation_join";

    private final DuckDbHelper duckDbHelper;

    /**
     * VARIANT and POSITION databases match on their key columns, REGION databases on regions
     * overlapping the variant. With lowMemory the join runs one chromosome at a time.
     */
    public void annotateWithParquet(DuckDBConnection conn, AnnotationDatabaseInfo info,
                                    AnnotationDatabaseOptions options, boolean lowMemory) throws SQLException {
        // Overlap uses strict comparisons on both sides. A region with _start 100 and _end 150
        // matches a variant with _pos 149 and _end 150, but not one with _pos 150.
        String condition = info.getType() == AnnotationDatabaseType.REGION
                ? "v._seq = p._seq AND p._start < v._end AND p._end > v._pos"
                : keyCondition(info.getType());
        annotateVariants(conn, info, options, condition, lowMemory);
    }

    /**
     * Structural variants match on chromosome, start, end and SV type.
     */
    public void annotateWithParquetSv(DuckDBConnection conn, AnnotationDatabaseInfo info,
                                      AnnotationDatabaseOptions options) throws SQLException {
        // Structural variants always run in a single pass, without the per-chromosome windows.
        annotateVariants(conn, info, options, keyCondition(info.getType()), false);
    }

    /**
     * Matches the transcripts table (transcript id and amino acid position from CSQ) and gathers,
     * per variant, every matching transcript as a struct of the transcript id and the selected
     * fields.
     */
    public void annotateWithParquetTranscript(DuckDBConnection conn, AnnotationDatabaseInfo info,
                                              AnnotationDatabaseOptions options) throws SQLException {
        Collection<AnnotateDatabaseField> fields = selectedFields(options);
        // With no selected fields, no table is created and the variants table is left unchanged.
        if (fields.isEmpty()) {
            return;
        }
        // Struct keys use the effective name without the suffix. The transcript id is always the
        // first key.
        String structFields = quoteIdentifier(TableColumn.TRANSCRIPT_ID.getName()) + " := t."
                + quoteIdentifier(TableColumn.TRANSCRIPT_ID.getName()) + ", "
                + fields.stream()
                .map(f -> quoteIdentifier(f.getEffectiveName()) + " := p." + quoteIdentifier(f.getName()))
                .collect(Collectors.joining(", "));
        // Plain equality, so a NULL key on either side never matches here, unlike keyCondition's
        // handling of _ins.
        String condition = info.getType().getPrimaryColumns().stream()
                .map(c -> "t." + quoteIdentifier(c) + " = p." + quoteIdentifier(c))
                .collect(Collectors.joining(" AND "));
        // The inner join drops transcripts without a match. Variants with no matching transcript
        // therefore get NULL after the widening, not an empty list.
        String sql = "CREATE OR REPLACE TEMPORARY TABLE " + TABLE_JOINED + " AS\n"
                + "SELECT t._row_id, list(struct_pack(" + structFields + ")) AS "
                + quoteIdentifier(info.getIdentifier().getName()) + "\n"
                + "FROM " + TABLE_TRANSCRIPTS + " t\n"
                + "JOIN " + parquetSource() + " AS p ON " + condition + "\n"
                + "GROUP BY t._row_id";
        log.debug("Transcript annotation SQL: {}", sql);
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            // Parameter 1 is the Parquet glob and 2 the hive-partitioning flag.
            setParquetSource(stmt, 1, info);
            stmt.execute();
        }
        widenVariantsTable(conn);
    }

    private void annotateVariants(DuckDBConnection conn, AnnotationDatabaseInfo info, AnnotationDatabaseOptions options,
                                  String condition, boolean lowMemory) throws SQLException {
        Collection<AnnotateDatabaseField> fields = selectedFields(options);
        if (fields.isEmpty()) {
            return;
        }
        String selected = fields.stream()
                .map(f -> "p." + quoteIdentifier(f.getName()) + " AS "
                        + quoteIdentifier(String.format("%s%s", f.getEffectiveName(), options.getSuffix())))
                .collect(Collectors.joining(", "));
        // In low-memory mode each chromosome is joined on its own; the filter on the database's
        // _seq lets DuckDB read only that partition.
        List<String> windows = lowMemory ? distinctSequences(conn) : Collections.emptyList();
        // When low memory is off, or no variant has a non-null _seq, a single null window runs the
        // join once without a chromosome filter.
        if (windows.isEmpty()) {
            windows = Collections.singletonList(null);
        }
        // The first window creates the join table and later windows append to it, so its columns
        // are fixed by the first statement.
        boolean first = true;
        for (String seq : windows) {
            // The output pass reads exactly one row per variant, so when several database rows
            // match one variant (overlapping regions, repeated keys) only one of them is kept.
            String sql = (first ? "CREATE OR REPLACE TEMPORARY TABLE " + TABLE_JOINED + " AS\n" : "INSERT INTO " + TABLE_JOINED + "\n")
                    + "SELECT v._row_id, " + selected + "\n"
                    + "FROM " + TABLE_VARIANTS + " v\n"
                    + "JOIN " + parquetSource() + " AS p ON " + condition + "\n"
                    + (seq != null ? "WHERE v._seq = ? AND p._seq = ?\n" : "")
                    + "QUALIFY row_number() OVER (PARTITION BY v._row_id) = 1";
            log.debug("Parquet annotation SQL: {}", sql);
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                // The Parquet parameters take 1 and 2, so the two _seq values bind at 3 and 4.
                int index = setParquetSource(stmt, 1, info);
                if (seq != null) {
                    stmt.setString(index++, seq);
                    stmt.setString(index, seq);
                }
                stmt.execute();
            }
            first = false;
        }
        // Widening runs once, after every window has been written.
        widenVariantsTable(conn);
    }

    /**
     * Replaces the variants table with itself plus the joined columns; variants without a match
     * get NULLs. The table cannot be replaced by a query reading from itself in place, hence the
     * temporary table in between.
     */
    private void widenVariantsTable(DuckDBConnection conn) throws SQLException {
        try (Statement stmt = conn.createStatement()) {
            stmt.execute("CREATE OR REPLACE TABLE " + TABLE_VARIANTS + " AS\n"
                    + "SELECT v.*, a.* EXCLUDE (_row_id)\n"
                    + "FROM " + TABLE_VARIANTS + " v\n"
                    + "LEFT JOIN " + TABLE_JOINED + " a ON a._row_id = v._row_id");
        }
        // Removing the join table leaves nothing behind for the next database annotated on this
        // connection.
        duckDbHelper.deleteTable(TABLE_JOINED, conn);
    }

    private List<String> distinctSequences(DuckDBConnection conn) throws SQLException {
        List<String> sequences = new ArrayList<>();
        try (Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT DISTINCT _seq FROM " + TABLE_VARIANTS + " WHERE _seq IS NOT NULL")) {
            while (rs.next()) {
                sequences.add(rs.getString(1));
            }
        }
        return sequences;
    }

    /**
     * Equality on every key column of the database type; _ins may be NULL for an empty inserted
     * sequence, so NULLs compare equal.
     */
    private static String keyCondition(AnnotationDatabaseType type) {
        // Only used for key-matched types; REGION builds its own overlap condition.
        return type.getPrimaryColumns().stream()
                .map(c -> c.equals(PrimaryColumn.INS.getValue())
                        ? "v." + quoteIdentifier(c) + " IS NOT DISTINCT FROM p." + quoteIdentifier(c)
                        : "v." + quoteIdentifier(c) + " = p." + quoteIdentifier(c))
                .collect(Collectors.joining(" AND "));
    }

    private static Collection<AnnotateDatabaseField> selectedFields(AnnotationDatabaseOptions options) {
        // A null map and an empty map both mean no fields.
        return MapUtils.isEmpty(options.getFieldsMap()) ? List.of() : options.getFieldsMap().values();
    }

    /**
     * Partition values are read as text, so "_seq=1" matches the variants table's "1".
     */
    private static String parquetSource() {
        return "read_parquet(?, hive_partitioning = ?, hive_types_autocast = false)";
    }

    private static int setParquetSource(PreparedStatement stmt, int index, AnnotationDatabaseInfo info) throws SQLException {
        stmt.setString(index++, info.getParquetPath().replace("\\", "/") + "/**/*.parquet");
        stmt.setBoolean(index++, info.isHivePartitioned());
        return index;
    }

    /**
     * Double quotes inside a name are doubled, so a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
