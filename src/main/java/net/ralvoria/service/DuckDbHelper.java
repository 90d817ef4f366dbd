package net.ralvoria.service;

import htsjdk.samtools.util.CloseableIterator;
import htsjdk.variant.variantcontext.Allele;
import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.vcf.VCFFileReader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.model.hub.AnnotationColumnType;
import net.ralvoria.model.hub.AnnotationDatabaseColumn;
import net.ralvoria.service.model.SeqPosDelIns;
import net.ralvoria.service.model.TableColumn;
import net.ralvoria.service.model.TablePrimaryKey;
import net.ralvoria.utils.SqlStringBuilder;
import net.ralvoria.vcftable.ColumnType;

import org.duckdb.DuckDBAppender;
import org.duckdb.DuckDBConnection;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@AllArgsConstructor
public class DuckDbHelper {

    private final ApiConverter apiConverter;
    private final ProgressCounter progressCounter;
    private final RalvoRiaPathsProperties ralvoRiaPathsProperties;

    public DuckDBConnection createConnection() throws SQLException {
        Properties props = new Properties();
        // Streaming results keeps large result sets from being loaded into memory all at once.
        props.setProperty("jdbc_stream_results", String.valueOf(true));
        DuckDBConnection conn = (DuckDBConnection) DriverManager.getConnection("jdbc:duckdb:", props); // Empty connection string for in-memory database
        applyConnectionSettings(conn);
        return conn;
    }

    public DuckDBConnection createFileBasedConnection(String dbFilePath) throws SQLException {
        Properties props = new Properties();
        props.setProperty("jdbc_stream_results", String.valueOf(true));
        DuckDBConnection conn = (DuckDBConnection) DriverManager.getConnection("jdbc:duckdb:" + dbFilePath, props);
        applyConnectionSettings(conn);
        return conn;
    }

    private void applyConnectionSettings(DuckDBConnection conn) throws SQLException {

        // Set memory limit, temp directory, and threads; spill directory falls back to the system temp dir
        Path baseTemp = ralvoRiaPathsProperties.getTempDir() != null ? ralvoRiaPathsProperties.getTempDir()
                : Path.of(System.getProperty("java.io.tmpdir"));
        // Each connection gets its own spill directory from a random UUID, so connections sharing
        // a base temp dir never mix spill files.
        String spillDir = baseTemp.resolve("duckdb-spill-" + UUID.randomUUID()).toAbsolutePath().toString();
        try (Statement stmt = conn.createStatement()) {
            stmt.execute("SET memory_limit='4GB'");
            stmt.execute("SET temp_directory=" + quoteLiteral(spillDir));
            stmt.execute("SET threads=4");
            // Turning off insertion order lets DuckDB reorder rows in parallel work and use less
            // memory; callers must not rely on row order unless they sort, which is what
            // presortTable does.
            stmt.execute("SET preserve_insertion_order=false");
        }
    }

    public Connection createPlainConnection(String jdbcUrl) throws SQLException {
        return DriverManager.getConnection(jdbcUrl);
    }

    /**
     * Loads a CSV file into a new or existing DuckDB table, specifying column names, types, and primary key.
     *
     * @param csvFile        the CSV file to load
     * @param tableName      the name of the target table
     * @param tableColumns   list of table columns specifying name and type
     * @param primaryKey     the primary key columns
     * @param delimiter      the CSV delimiter (e.g., ",", ";", "\t")
     * @param conn           the DuckDB connection
     * @throws SQLException if a database access error occurs
     */
    @SuppressWarnings("UnstableApiUsage")
    public void loadCsv(File csvFile, String tableName, List<TableColumn> tableColumns, TablePrimaryKey primaryKey, String delimiter, DuckDBConnection conn) throws SQLException {
        // The name is checked against lowercase letters, digits and underscore before it is used
        // in SQL; an uppercase name such as "Variants" is refused.
        if (!tableName.matches("[a-z0-9_]+")) {
            throw new IllegalArgumentException("Table name must contain only a-z0-9_");
        }
        // Check that all primary key columns exist in tableColumns
        for (TableColumn column : primaryKey.getPrimaryColumns()) {
            if (!tableColumns.contains(column)) {
                throw new IllegalArgumentException("Primary key column " + column.getName() + " not found in tableColumns");
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(quoteIdentifier(tableName));
        // CREATE TABLE fails if the table already exists, unlike loadVcf, which replaces it.
        sb.append(" AS SELECT ");
        boolean first = true;
        for (TableColumn column : tableColumns) {
            if (!first) {
                sb.append(", ");
            } else {
                first = false;
            }
            // Each column is cast to its type and keeps its name, such as CAST("af" AS FLOAT) AS "af"; the column must
            // exist in the CSV header, since header=true names the columns.
            sb.append("CAST(").append(quoteIdentifier(column.getName())).append(" AS ").append(toDuckDBType(column.getType()))
                    .append(") AS ").append(quoteIdentifier(column.getName()));
        }
        sb.append(" FROM read_csv(");
        sb.append(quoteLiteral(csvFile.getAbsolutePath()));
        sb.append(", delim=");
        sb.append(quoteLiteral(delimiter));
        sb.append(", header=true");
        sb.append(")");
        try (Statement stmt = conn.createStatement()) {
            stmt.execute(sb.toString());
        }
    }

    /**
     * Loads a VCF file into a DuckDB table using an appender.
     * The table is created with the specified columns; the primary key columns are filled from the
     * SPDI representation of the first alternate allele, the other columns from the VCF fields.
     *
     * @param vcfFile the VCF file to load
     * @param tableName the name of the target table
     * @param tableColumns list of table columns specifying name and type
     * @param primaryKey the primary key for the target table
     * @param createPrimaryKeyIndex whether to create a primary key on the table after loading
     * @param presort whether to presort the table by its primary key
     * @param conn the DuckDB connection
     * @throws SQLException if a database access error occurs
     */
    @SuppressWarnings("UnstableApiUsage")
    public void loadVcf(File vcfFile, String tableName, List<TableColumn> tableColumns, TablePrimaryKey primaryKey, boolean createPrimaryKeyIndex, boolean presort, DuckDBConnection conn) throws SQLException {
        if (!tableName.matches("[a-z0-9_]+")) {
            throw new IllegalArgumentException("Table name must contain only a-z0-9_");
        }
        // Check that all primary key columns exist in tableColumns
        for (TableColumn column : primaryKey.getPrimaryColumns()) {
            if (!tableColumns.contains(column)) {
                throw new IllegalArgumentException("Primary key column " + column.getName() + " not found in tableColumns");
            }
        }

        SqlStringBuilder sb = new SqlStringBuilder();
        // CREATE OR REPLACE drops any table of the same name together with its rows.
        sb.createOrReplaceTable(tableName);
        sb.columnList(tableColumns);
        try (Statement stmt = conn.createStatement()) {
            stmt.execute(sb.build());
        }

        progressCounter.display(0, "Creating table " + tableName);

        // Use DuckDBAppender for efficient VCF import
        Set<String> primaryColumnNames = primaryKey.getPrimaryColumns().stream().map(c -> c.getName()).collect(Collectors.toSet());
        // The appender writes to the "main" schema, so the table built above must be in main for
        // this lookup to find it.
        try (DuckDBAppender appender = conn.createAppender("main", tableName)) {
            int counter = 0;
            // Without an index requirement, unindexed and uncompressed VCF files can be read in
            // order.
            try (VCFFileReader reader = new VCFFileReader(vcfFile, false)) { // false: don't require index
                CloseableIterator<VariantContext> iterator = reader.iterator();
                while (iterator.hasNext()) {
                    VariantContext vc = iterator.next();
                    String chr = vc.getContig();
                    int pos = vc.getStart();
                    String ref = vc.getReference().getBaseString();
                    List<String> alts = vc.getAlternateAlleles().stream()
                            .map(Allele::getBaseString)
                            .collect(Collectors.toList());
                    // Records with no ALT have no SPDI form; they are logged and skipped, so no
                    // row is begun for them.
                    if (alts.size() == 0) {
                        log.warn("No alternate alleles found at position " + pos + " in chromosome " + chr);
                        continue;
                    }
                    // If multiple ALTs, take the first
                    String alt = alts.get(0);
                    SeqPosDelIns spdi = apiConverter.toSpdi(chr, pos, ref, alt);

                    appender.beginRow();

                    // Primary key values are appended first and in the fixed order seq, pos0, del,
                    // ins, so tableColumns must list these columns first and in this order, or
                    // values land under the wrong headers.
                    if (primaryColumnNames.contains(TableColumn.SEQ.getName())) {
                        appender.append(spdi.seq());
                    }

                    if (primaryColumnNames.contains(TableColumn.POS0.getName())) {
                        appender.append(spdi.pos0());
                    }

                    if (primaryColumnNames.contains(TableColumn.DEL.getName())) {
                        appender.append((short) spdi.del());
                    }

                    if (primaryColumnNames.contains(TableColumn.INS.getName())) {
                        appender.append(spdi.ins());
                    }

                    // Only non-key columns are filled here, in tableColumns order; together with
                    // the key columns above, each row gets exactly one value per column, as the
                    // appender requires.
                    for (TableColumn column : tableColumns) {
                        if (!primaryColumnNames.contains(column.getName())) {
                            Object value = getInfoField(vc, column.getName(), column.getType());
                            switch (value) {
                                // The appender is typed by position, so a null still fills one
                                // column slot; skipping it would shift every later value into the
                                // wrong column.
                                case null -> appender.appendNull();
                                case String v -> appender.append(v);
                                case Integer v -> appender.append(v);
                                case Double v -> appender.append(v);
                                case Float v -> appender.append(v);
                                case Boolean v -> appender.append(v);
                                case Long v -> appender.append(v);
                                case Short v -> appender.append(v);
                                default -> appender.append(value.toString());
                            }
                        }
                    }
                    appender.endRow();

                    // Progress is shown on the first record and then every 10000 records (0,
                    // 10000, 20000, ...), because the check runs before the increment.
                    if (counter % 10000 == 0) {
                        progressCounter.display(counter, "Loading VCF to in memory database");
                    }
                    counter++;
                }
            }
        }
        // Presorting runs before the key is added, so the constraint is built on the table that
        // will be kept; building it first would make the later CREATE OR REPLACE drop it.
        progressCounter.reset();
        if (presort) presortTable(tableName, primaryKey.getPrimaryColumns(), conn);
        if (createPrimaryKeyIndex) addPrimaryKey(tableName, primaryKey, conn);
    }

    /**
     * Adds a primary key constraint to a DuckDB table.
     * The primary key is specified by a list of columns.
     *
     * @param tableName the name of the table to modify
     * @param primaryKey list of columns that form the primary key, must not be null or empty
     * @param conn the DuckDB connection
     * @throws SQLException if a database access error occurs
     * @throws IllegalArgumentException if primaryKey is null or empty
     */
    public void addPrimaryKey(String tableName, TablePrimaryKey primaryKey, DuckDBConnection conn) throws SQLException {
        // A key with no columns would give invalid SQL, so it is refused before anything is shown
        // or run.
        if (primaryKey == null || primaryKey.getPrimaryColumns() == null || primaryKey.getPrimaryColumns().isEmpty()) {
            throw new IllegalArgumentException("Primary key cannot be null or empty");
        }

        progressCounter.display(0, "Creating primary key for " + tableName);

        // Build quoted list of primary key columns
        String primaryKeyColumns = primaryKey.getPrimaryColumns().stream()
                .map(c -> quoteIdentifier(c.getName()))
                .collect(Collectors.joining(", "));

        // The constraint is always named primary_key, so adding a key twice to one table fails.
        String sql = """
                ALTER TABLE ${tableName}
                ADD CONSTRAINT primary_key PRIMARY KEY (${primaryKeyColumns})
                """;
        sql = sql
                .replace("${tableName}", quoteIdentifier(tableName))
                .replace("${primaryKeyColumns}", primaryKeyColumns);
        try (Statement stmt = conn.createStatement()) {
            stmt.execute(sql);
        }
        progressCounter.reset();
    }

    /**
     * Presorts a DuckDB table by the given columns.
     * This method replaces the table with a copy of itself ordered by the given columns.
     *
     * @param tableName the name of the table to presort
     * @param columns list of columns to order by, must not be null or empty
     * @param conn the DuckDB connection
     * @throws SQLException if a database access error occurs
     * @throws IllegalArgumentException if tableName or columns is null or empty
     */
    public void presortTable(String tableName, List<TableColumn> columns, DuckDBConnection conn) throws SQLException {
        if (tableName == null || tableName.trim().isEmpty()) {
            throw new IllegalArgumentException("Table name cannot be null or empty");
        }
        if (columns == null || columns.isEmpty()) {
            throw new IllegalArgumentException("Columns cannot be null or empty");
        }
        String orderByColumns = columns.stream().map(c -> quoteIdentifier(c.getName())).collect(Collectors.joining(", "));

        // The table is rewritten in full through a copy, so peak memory is about twice the table
        // size; constraints on the old table are lost.
        String sql = """
                CREATE OR REPLACE TABLE ${tableName} AS
                SELECT * FROM ${tableName}
                ORDER BY ${orderByColumns}
                """;
        sql = sql
                .replace("${tableName}", quoteIdentifier(tableName))
                .replace("${orderByColumns}", orderByColumns);
        try (Statement stmt = conn.createStatement()) {
            stmt.execute(sql);
        }
    }

    public void writeToParquet(String tableName, String parquetDir, TableColumn partitionBy,  DuckDBConnection conn) throws SQLException {
        try (Statement statement = conn.createStatement()) {
            StringBuilder sb = new StringBuilder();
            String targetFileOrDir = parquetDir;
            // With no partition column the output is one file inside parquetDir, which is created
            // first; with a partition column DuckDB writes a directory tree under parquetDir.
            if (partitionBy == null) {
                new java.io.File(parquetDir).mkdirs();
                targetFileOrDir = parquetDir + "/file.parquet";
            }
            // The table name is quoted as a string literal, not an identifier, so DuckDB reads it
            // as a name in COPY.
            sb.append(String.format("COPY %s TO %s (FORMAT PARQUET, COMPRESSION zstd",
                    quoteLiteral(tableName), quoteLiteral(targetFileOrDir)));
            if (partitionBy != null) {
                sb.append(String.format(", PARTITION_BY (%s)", quoteIdentifier(partitionBy.getName())));
            }
            sb.append(")");
            if (log.isTraceEnabled()) {
                log.trace("SQL for writeToParquet: " + sb.toString());
            }
            statement.execute(sb.toString());
        }
    }

    public void writeToCsv(String tableName, String file, DuckDBConnection conn) throws SQLException {
        try (Statement statement = conn.createStatement()) {
            statement.execute("COPY " + quoteLiteral(tableName) + " TO " + quoteLiteral(file) + "  (FORMAT CSV, HEADER, DELIMITER '\t')");
        }
    }

    public void writeToJson(String tableName, String file, DuckDBConnection conn) throws SQLException {
        try (Statement statement = conn.createStatement()) {
            statement.execute("COPY " + quoteLiteral(tableName) + " TO " + quoteLiteral(file) + "  (FORMAT JSON)");
        }
    }

    public void writeToDuck(String file, DuckDBConnection conn) throws SQLException {
        try (Statement statement = conn.createStatement()) {
            statement.execute("ATTACH DATABASE " + quoteLiteral(file) + " AS file_db");
            // The in-memory database is called "memory", so this copies every table of an
            // in-memory connection into the file; file-based connections have another catalog
            // name.
            statement.execute("COPY FROM DATABASE memory TO file_db");
            statement.execute("DETACH DATABASE file_db");
        }
    }

    public void deleteTable(String tableName, DuckDBConnection conn) throws SQLException {
        if (tableName == null || tableName.trim().isEmpty()) {
            throw new IllegalArgumentException("Table name cannot be null or empty");
        }
        try (Statement statement = conn.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS " + quoteIdentifier(tableName));
        }
    }

    /**
     * Rename a column in a table of a DuckDBConnection
     *
     * @param tableName name of the table
     * @param oldColumnName old name of the column
     * @param newColumnName new name of the column
     * @param conn the duckdb connection
     * @throws SQLException if the table does not exist or if the column could not be renamed
     */
    public void renameColumn(String tableName, String oldColumnName, String newColumnName, DuckDBConnection conn) throws SQLException {
        if (tableName == null || tableName.trim().isEmpty() || oldColumnName == null || oldColumnName.trim().isEmpty() || newColumnName == null || newColumnName.trim().isEmpty()) {
            throw new IllegalArgumentException("Table name, old column name, and new column name cannot be null or empty");
        }
        try (Statement statement = conn.createStatement()) {
            String query = String.format("ALTER TABLE %s RENAME COLUMN %s TO %s",
                    quoteIdentifier(tableName), quoteIdentifier(oldColumnName), quoteIdentifier(newColumnName));
            statement.execute(query);
        }
    }

    /**
     * Double quotes inside a name are doubled, so a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Single quotes are doubled, so O'Neil becomes 'O''Neil'.
     */
    private static String quoteLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * BYTE, LINK and MEMO have no own DuckDB type and are stored as VARCHAR.
     */
    public static String toDuckDBType(ColumnType t) {
        return switch (t) {
            case ColumnType.BOOLEAN -> "BOOLEAN";
            case ColumnType.BYTE -> "VARCHAR";
            case ColumnType.FLOAT -> "FLOAT";
            case ColumnType.INTEGER -> "INT";
            case ColumnType.DOUBLE -> "DOUBLE";
            case ColumnType.LINK -> "VARCHAR";
            case ColumnType.LONG -> "BIGINT";
            case ColumnType.MEMO -> "VARCHAR";
            case ColumnType.STRING -> "VARCHAR";
            case ColumnType.SHORT -> "SMALLINT";
        };
    }

    // Helper to extract and type INFO fields
    private Object getInfoField(VariantContext vc, String fieldName, ColumnType columnType) {
        // A missing INFO field gives null, which is stored as SQL NULL rather than as a parse
        // error.
        Object value = vc.getAttribute(fieldName, null);
        if (value == null) {
            // ID and FILTER are not INFO attributes, so when no INFO field has that name they are
            // read from the record itself; FILTER becomes a comma-joined list, or an empty string
            // when the record has no filters.
            if ("ID".equals(fieldName)) return vc.getID();
            if ("FILTER".equals(fieldName)) return vc.getFilters().stream().collect(Collectors.joining(","));
            return null;
        }
        return switch (columnType) {
            case INTEGER -> Integer.parseInt(value.toString());
            // FLOAT values are parsed as Float, the type the appender needs for a FLOAT column.
            case FLOAT -> Float.parseFloat(value.toString());
            case BOOLEAN -> Boolean.parseBoolean(value.toString());
            case BYTE -> value.toString();
            case DOUBLE -> throw new UnsupportedOperationException("Unimplemented case: " + columnType);
            case LINK -> value.toString();
            case LONG -> Long.parseLong(value.toString());
            case MEMO, STRING -> value.toString();
            case SHORT -> Short.parseShort(value.toString());
            default -> throw new IllegalArgumentException("Unexpected value: " + columnType);
        };
    }

    public void annotateWithParquet(String tableName, List<ColumnType> joinColumns, String parquetPath, DuckDBConnection conn) throws SQLException {
        // The join columns are named by the ColumnType values as text, so each such name must be a
        // column in both the table and the parquet files.
        String joinColumnsString = joinColumns.stream().map(c -> quoteIdentifier(String.valueOf(c))).collect(Collectors.joining(", "));
        String quotedTable = quoteIdentifier(tableName);
        progressCounter.display(1, "VCF read, joining with annotations " + parquetPath);
        // The LEFT JOIN keeps every table row; rows with no match get NULL for the parquet
        // columns. The join columns are taken only once, from the table.
        conn.createStatement().execute("CREATE OR REPLACE TEMPORARY TABLE temporaryX AS\n" +
                "SELECT " + quotedTable + ".*, parquet_table.* EXCLUDE (" + joinColumnsString + ")\n" +
                "FROM " + quotedTable + "\n" +
                "LEFT JOIN read_parquet(" + quoteLiteral(parquetPath + "/**/*.parquet") + ") AS parquet_table\n" +
                "USING (" + joinColumnsString + ");");

        // The joined rows are first put in a temporary table, because the table cannot be replaced
        // by a query that reads from itself.
        conn.createStatement().execute("CREATE OR REPLACE TABLE " + quotedTable + " AS\n" +
        "SELECT * FROM temporaryX;");
        conn.createStatement().execute("DROP TABLE temporaryX");
        progressCounter.reset();
    }

    /**
     * Displays the first {@code limit} rows of the specified DuckDB table using the provided connection.
     *
     * @param tableName the name of the table to query
     * @param limit the number of rows to display
     * @param conn the DuckDB connection
     */
    public void head(String tableName, int limit, DuckDBConnection conn) {
        // The limit is an int, so it can go straight into the SQL; a negative number makes the
        // query fail, and the error is printed, not thrown.
        String query = "SELECT * FROM " + quoteIdentifier(tableName) + " LIMIT " + limit;
        try (Statement stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
             ResultSet rs = stmt.executeQuery(query)) {
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();
            // Print header
            for (int i = 1; i <= columnCount; i++) {
                System.out.printf("%-20s", metaData.getColumnName(i));
            }
            System.out.println();
            // Print separator
            for (int i = 1; i <= columnCount; i++) {
                System.out.print("--------------------");
            }
            System.out.println();
            // Print rows
            while (rs.next()) {
                for (int i = 1; i <= columnCount; i++) {
                    System.out.printf("%-20s", rs.getString(i));
                }
                System.out.println();
            }
        } catch (SQLException e) {
            System.err.println("Error executing query: " + e.getMessage());
        }
    }

    public void loadCsv(File csvFile, String tableName, String delimiter, DuckDBConnection conn) throws SQLException {
        if (csvFile == null || !csvFile.exists()) {
            throw new IllegalArgumentException("The CSV file must exist and not be null.");
        }
        // DuckDB accepts only one delimiter character here, such as "\t" or ",".
        if (delimiter == null || delimiter.length() != 1) {
            throw new IllegalArgumentException("Delimiter must be a single character.");
        }
        if (conn == null || conn.isClosed()) {
            throw new IllegalArgumentException("The database connection must be valid and open.");
        }
        // The large sample_size lets type detection read in effect the whole file, so a rare value
        // late in the file does not break the guessed column type. The table must already exist.
        String sql = String.format(
                "COPY %s FROM %s (DELIM %s, HEADER, AUTO_DETECT TRUE, sample_size 999999999)",
                quoteIdentifier(tableName), quoteLiteral(csvFile.getAbsolutePath()), quoteLiteral(delimiter)
        );
        try (Statement stmt = conn.createStatement()) {
            stmt.execute(sql);
        }
    }

    public List<AnnotationDatabaseColumn> findParquetColumns(java.nio.file.Path parquetPath, DuckDBConnection conn) throws SQLException, java.io.IOException {
        List<AnnotationDatabaseColumn> columns = new java.util.ArrayList<>();
        // If any subdirectory exists, the files are taken as one level of partition folders;
        // deeper nesting or parquet files at the top level are then not read.
        boolean hasSubdirs = Files.list(parquetPath)
                .anyMatch(Files::isDirectory);
        String glob = hasSubdirs ? "/*/*.parquet" : "/*.parquet";
        // Turning off hive type autocast keeps partition columns typed as text, so their reported
        // type does not depend on what the folder names look like.
        String query = String.format("DESCRIBE SELECT * FROM read_parquet(%s, hive_types_autocast = 0)", quoteLiteral(parquetPath + glob));
        if (log.isTraceEnabled()) {
            log.trace("Executing query: {}", query);
        }
        try (Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(query)) {
            while (rs.next()) {
                String columnName = rs.getString("column_name");
                String columnType = rs.getString("column_type");
                columns.add(
                        new AnnotationDatabaseColumn()
                                .setName(columnName)
                                .setType(AnnotationColumnType.parse(columnType))
                );
            }
        }
        return columns;
    }

    /**
     * Exports a DuckDB table to a JSON file.
     *
     * @param tableName the name of the table to export
     * @param jsonFile the file to write the JSON data to
     * @param conn the DuckDB connection
     * @throws IllegalArgumentException if the table name or JSON file is invalid
     * @throws RuntimeException if a SQL or IO error occurs during export
     */
    public void exportTableToJsonFile(String tableName, File jsonFile, DuckDBConnection conn) {
        if (tableName == null || tableName.trim().isEmpty()) {
            throw new IllegalArgumentException("Table name cannot be null or empty");
        }
        if (jsonFile == null) {
            throw new IllegalArgumentException("JSON file cannot be null");
        }
        try {
            // An existing file is deleted first, and missing parent folders are made, so COPY
            // writes into a known path.
            if (jsonFile.exists() && !jsonFile.delete()) {
                throw new java.io.IOException("Could not delete existing JSON file: " + jsonFile.getAbsolutePath());
            }
            java.io.File parentDir = jsonFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    throw new java.io.IOException("Could not create parent directories for JSON file: " + jsonFile.getAbsolutePath());
                }
            }
            try (Statement statement = conn.createStatement()) {
                statement.execute("COPY " + quoteLiteral(tableName) + " TO " + quoteLiteral(jsonFile.getAbsolutePath()) + "  (FORMAT JSON)");
            }
        } catch (java.sql.SQLException e) {
            throw new RuntimeException("SQL error while exporting table to JSON: " + e.getMessage(), e);
        } catch (java.io.IOException e) {
            throw new RuntimeException("IO error while handling JSON file: " + e.getMessage(), e);
        }
    }

    public long countTableRows(String tableVariants, DuckDBConnection conn) {
        try {
            try (Statement statement = conn.createStatement();
                 ResultSet rs = statement.executeQuery("SELECT COUNT(*) AS row_count FROM " + quoteIdentifier(tableVariants))) {
                // COUNT(*) always returns a row, so the else branch is reached only if the driver
                // returns nothing.
                if (rs.next()) {
                    return rs.getLong("row_count");
                } else {
                    throw new RuntimeException("Failed to retrieve row count from table: " + tableVariants);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("SQL error while counting rows in table: " + e.getMessage(), e);
        }
    }

    public java.util.Map<String, String> getTableColumns(DuckDBConnection conn, String tbl) throws SQLException {
        java.util.Map<String, String> preexistingColumnTypes = new java.util.HashMap<>();
        // Only tables in the main schema are read, so a temporary table with the same name is not
        // included. An unknown table gives an empty map.
        String query = "SELECT column_name, data_type\n" +
                "FROM information_schema.columns\n" +
                "WHERE table_name = ? AND table_schema = 'main'\n";
        try (PreparedStatement stmt = conn.prepareStatement(query)) {
            stmt.setString(1, tbl);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    String columnName = rs.getString("column_name");
                    String dataType = rs.getString("data_type");
                    preexistingColumnTypes.put(columnName, dataType);
                }
            }
        }
        return preexistingColumnTypes;
    }

    public void writeTableAsJson(DuckDBConnection conn, String tableName, String debugIdentifier) throws SQLException {
        // The file name uses the table name and debugIdentifier as given, so either with a slash
        // in it changes the folder written to.
        String fileName = "/tmp/" + tableName + "___" + debugIdentifier + ".json";
        conn.createStatement().execute("COPY " + quoteIdentifier(tableName) + " TO " + quoteLiteral(fileName) + " (FORMAT JSON)");
    }

    public void writeTableAsCsv(DuckDBConnection conn, String tableName, String debugIdentifier) throws SQLException {
        String fileName = "/tmp/" + tableName + "___" + debugIdentifier + ".csv";
        conn.createStatement().execute("COPY " + quoteIdentifier(tableName) + " TO " + quoteLiteral(fileName) + " (FORMAT CSV, DELIMITER '\\t', HEADER)");
    }
}
