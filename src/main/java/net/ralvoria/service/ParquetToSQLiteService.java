/*
 * Copies a directory of Parquet files into a single SQLite table. It first checks whether the
 * directory holds subdirectories to decide on hive partitioning, then asks DuckDB to DESCRIBE the
 * combined files and maps each DuckDB type onto a SQLite type. It creates the table, streams a
 * SELECT that casts each column to a matching DuckDB type, and inserts the rows in JDBC batches,
 * reporting progress through the shared ProgressCounter. With hashIndex the table gets a leading
 * integer primary key computed from the SPDI key columns; otherwise an index over the database
 * type's primary columns is built after loading.
 */
package net.ralvoria.service;

import am.ralvoria.utils.variant.exception.InvalidPositionException;
import am.ralvoria.utils.variant.id.GenomeVersion;
import am.ralvoria.utils.variant.id.VariantIdGeneratorService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.model.hub.AnnotationDatabaseType;
import net.ralvoria.model.hub.PrimaryColumn;

import org.apache.commons.io.FileUtils;
import org.duckdb.DuckDBConnection;
import org.springframework.stereotype.Service;

/**
 * Copies the Parquet data of an annotation database into one SQLite table, read through DuckDB and
 * written with plain JDBC into {@code <targetDir>/<tableName>.sqlite}.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class ParquetToSQLiteService {

    /**
     * Column holding the variant id in the hashed form; it becomes the table's INTEGER PRIMARY KEY.
     */
    private static final String HASH_ID_COLUMN = "_id";
    /**
     * Rows per JDBC batch and per transaction; for example, 250000 rows are committed at 100000
     * and 200000, and the remaining 50000 are committed after the loop.
     */
    private static final int BATCH_SIZE = 100000;

    private final DuckDbHelper duckDbHelper;
    /**
     * Redrawn each time a full batch is committed, and cleared in the finally block.
     */
    private final ProgressCounter progressCounter;

    public void convertParquetToSQLite(Path parquetDir, Path targetDir, AnnotationDatabaseType type,
                                       String tableName, boolean hashIndex, boolean force) throws IOException {
        // As with the Parquet output of create-from-tsv, an existing output directory is kept
        // unless overwriting is forced, and is then removed as a whole.
        if (Files.exists(targetDir)) {
            if (!force) {
                throw new IOException("SQLite directory already exists: " + targetDir + ". Use --force to overwrite.");
            }
            log.warn("SQLite directory already exists, removing first: " + targetDir);
            FileUtils.deleteDirectory(targetDir.toFile());
        }
        Files.createDirectories(targetDir);
        // The file name follows the table name, so a tableName of t gives <targetDir>/t.sqlite.
        Path sqliteFile = targetDir.resolve(tableName + ".sqlite");

        boolean hivePartitioned;
        try (Stream<Path> list = Files.list(parquetDir)) {
            // Any subdirectory, such as one named _seq=1, turns hive partitioning on, so DuckDB
            // adds the directory keys as columns.
            hivePartitioned = list.anyMatch(Files::isDirectory);
        }
        // Backslashes become forward slashes so the glob also works for Windows paths, and **
        // matches Parquet files at any depth, both flat and partitioned.
        String parquetGlob = parquetDir.toAbsolutePath().toString().replace("\\", "/") + "/**/*.parquet";

        try (DuckDBConnection duck = duckDbHelper.createConnection();
             Connection sqlite = duckDbHelper.createPlainConnection("jdbc:sqlite:" + sqliteFile.toAbsolutePath())) {
            // Partition columns are kept as text, so "_seq=1" stays the string "1".
            String source = "read_parquet(?, hive_partitioning = ?, hive_types_autocast = false)";
            // Insertion order keeps DESCRIBE's column order, which the CREATE TABLE definitions,
            // the SELECT list and the positional insert parameters all rely on to line up.
            Map<String, String> columns = new LinkedHashMap<>();
            try (PreparedStatement describe = duck.prepareStatement("DESCRIBE SELECT * FROM " + source)) {
                describe.setString(1, parquetGlob);
                describe.setBoolean(2, hivePartitioned);
                try (ResultSet rs = describe.executeQuery()) {
                    while (rs.next()) {
                        columns.put(rs.getString("column_name"), toSqliteType(rs.getString("column_type")));
                    }
                }
            }

            List<String> definitions = new ArrayList<>();
            if (hashIndex) {
                // The hash id is defined first, so insert parameter 1 is the variant id and the
                // data columns start at parameter 2.
                definitions.add(quoteIdentifier(HASH_ID_COLUMN) + " INTEGER PRIMARY KEY");
            }
            columns.forEach((name, sqliteType) -> definitions.add(quoteIdentifier(name) + " " + sqliteType));
            try (Statement stmt = sqlite.createStatement()) {
                stmt.execute("PRAGMA synchronous = OFF");
                stmt.execute("PRAGMA journal_mode = OFF");
                stmt.execute("CREATE TABLE " + quoteIdentifier(tableName) + " (" + String.join(", ", definitions) + ")");
            }

            // Values are read as the Java type of their SQLite column: whole numbers and floating
            // point stay numbers, anything else (lists, structs, dates...) is copied as text.
            String selectList = columns.entrySet().stream()
                    .map(c -> "CAST(" + quoteIdentifier(c.getKey()) + " AS " + switch (c.getValue()) {
                        // SQLite INTEGER columns are read as BIGINT, so UINTEGER values also fit
                        // in a Java long; REAL, which includes DECIMAL, is read as DOUBLE; TEXT is
                        // read as VARCHAR.
                        case "INTEGER" -> "BIGINT";
                        case "REAL" -> "DOUBLE";
                        default -> "VARCHAR";
                    } + ") AS " + quoteIdentifier(c.getKey()))
                    .collect(Collectors.joining(", "));
            // For example, 5 data columns with hashIndex give 6 placeholders.
            int parameterCount = columns.size() + (hashIndex ? 1 : 0);
            String insertSql = "INSERT INTO " + quoteIdentifier(tableName) + " VALUES ("
                    + String.join(", ", Collections.nCopies(parameterCount, "?")) + ")";

            // With autocommit off, each batch becomes one transaction that is committed explicitly
            // below.
            sqlite.setAutoCommit(false);
            try (PreparedStatement select = duck.prepareStatement("SELECT " + selectList + " FROM " + source);
                 PreparedStatement insert = sqlite.prepareStatement(insertSql)) {
                select.setString(1, parquetGlob);
                select.setBoolean(2, hivePartitioned);
                try (ResultSet rs = select.executeQuery()) {
                    int count = 0;
                    while (rs.next()) {
                        int index = 1;
                        if (hashIndex) {
                            // variantId reads the SPDI columns by name, so with hashIndex the
                            // Parquet data must contain the PrimaryColumn key columns.
                            insert.setLong(index++, variantId(rs));
                        }
                        for (int i = 1; i <= columns.size(); i++) {
                            // Result column i is the i-th entry of columns, because the SELECT
                            // list was built from the same map in the same order.
                            insert.setObject(index++, rs.getObject(i));
                        }
                        insert.addBatch();
                        count++;
                        // Progress is only redrawn on full batches, so a load of fewer than 100000
                        // rows shows no progress line.
                        if (count % BATCH_SIZE == 0) {
                            insert.executeBatch();
                            sqlite.commit();
                            progressCounter.display(count, "Converting to SQLite");
                        }
                    }
                    // Flushes the last partial batch; with zero rows, only the empty table is
                    // committed.
                    insert.executeBatch();
                    sqlite.commit();
                    log.info("Copied {} rows into {}", count, sqliteFile);
                }
            }

            // The hashed form is looked up by its primary key; the plain form gets an index on the
            // key columns of its database type.
            if (!hashIndex) {
                // getPrimaryColumns supplies the key columns for this database type, and each one
                // is quoted like any other identifier.
                String keyColumns = type.getPrimaryColumns().stream()
                        .map(ParquetToSQLiteService::quoteIdentifier)
                        .collect(Collectors.joining(", "));
                try (Statement stmt = sqlite.createStatement()) {
                    stmt.execute("CREATE INDEX " + quoteIdentifier(tableName + "_primary_key")
                            + " ON " + quoteIdentifier(tableName) + " (" + keyColumns + ")");
                }
                // Autocommit is still off, so this commit is what completes the CREATE INDEX
                // transaction.
                sqlite.commit();
            }
        } catch (SQLException e) {
            // Only SQL failures are wrapped; filesystem problems still surface as IOException.
            throw new RuntimeException("Error converting Parquet to SQLite", e);
        } finally {
            // Runs after both connections close, also on failure, so no partial progress line is
            // left on the terminal.
            progressCounter.reset();
        }
    }

    /**
     * The GRCh38 variant id of the row's SPDI key columns.
     */
    private static long variantId(ResultSet rs) throws SQLException {
        String seq = rs.getString(PrimaryColumn.SEQ.getValue());
        int pos = rs.getInt(PrimaryColumn.POS.getValue());
        int del = rs.getInt(PrimaryColumn.DEL.getValue());
        String ins = rs.getString(PrimaryColumn.INS.getValue());
        try {
            // The id is always encoded against GRCh38, whatever the database type.
            return VariantIdGeneratorService.encode(seq, pos, del, ins, GenomeVersion.HG38);
        } catch (InvalidPositionException e) {
            // An invalid position aborts the whole conversion; since this is not an SQLException,
            // it propagates unwrapped past the catch above.
            throw new IllegalArgumentException("Cannot compute the variant id of " + seq + ":" + pos + ":" + del + ":" + ins, e);
        }
    }

    /**
     * Signed integers up to BIGINT, BOOLEAN and unsigned types up to UINTEGER map to INTEGER,
     * while UBIGINT and HUGEINT fall through to TEXT; DECIMAL is matched by prefix, so
     * "DECIMAL(18,3)" becomes REAL.
     */
    private static String toSqliteType(String duckDbType) {
        return switch (duckDbType) {
            case "BOOLEAN", "TINYINT", "SMALLINT", "INTEGER", "BIGINT", "UTINYINT", "USMALLINT", "UINTEGER" -> "INTEGER";
            case "FLOAT", "DOUBLE" -> "REAL";
            default -> duckDbType.startsWith("DECIMAL") ? "REAL" : "TEXT";
        };
    }

    /**
     * Wraps the name in double quotes and doubles any embedded quote, so a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
