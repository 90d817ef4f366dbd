/*
 * Builds DuckDB database files that each hold one variants table of VCF data. The data comes from
 * a full scan of the source file, from an in-memory list of row maps, or from a Parquet file. Each
 * build writes to a ".building" sibling file, checkpoints it, then moves it over the target path,
 * recording running, ready or failed on a shared status object. start and
 * startParquetMaterialization hand the work to a fixed pool of daemon threads, while
 * materializeRows runs on the caller's thread. newStatus reuses a database already on disk
 * together with its ".stats.json" stats sidecar.
 */
package net.ralvoria.service.vcfbrowser;

import jakarta.annotation.PreDestroy;

import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.service.DuckDbHelper;
import net.ralvoria.service.VariantSplitter;
import net.ralvoria.service.vcfio.VcfFileScanner;

import org.duckdb.DuckDBAppender;
import org.duckdb.DuckDBConnection;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import tools.jackson.databind.ObjectMapper;

@Service
public class VcfMaterializationService {

    private static final String TABLE_NAME = "variants";
    /**
     * Number of rows between appender flushes and progress updates during a scan. The check fires
     * when the row id is a multiple of this value, for example at 1000, 2000 and 3000.
     */
    private static final int BATCH_SIZE = 1_000;
    /**
     * These columns are added only for scan builds, after _row_number and before the data columns.
     * Their types must be ones that appendRow handles: SMALLINT values are written through
     * shortValue.
     */
    private static final List<TableColumn> VARIANT_KEY_COLUMNS = List.of(
            new TableColumn("_seq", "VARCHAR"),
            new TableColumn("_pos", "INTEGER"),
            new TableColumn("_del", "SMALLINT"),
            new TableColumn("_ins", "VARCHAR"),
            new TableColumn("_end", "INTEGER")
    );

    /**
     * One shared mapper serves both reading and writing of the stats sidecar files.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private final Path cacheDir;

    private final VcfRowMapper rowMapper;
    private final VariantSplitter variantSplitter;
    private final DuckDbHelper duckDbHelper;
    private final ExecutorService executor;
    /**
     * The counter is static, so thread names stay unique even if more than one instance creates a
     * pool.
     */
    private static final AtomicInteger THREAD_COUNTER = new AtomicInteger();

    public VcfMaterializationService(
            @Value("${ralvoria.desktop.cache.dir:}") String configuredCacheDir,
            @Value("${ralvoria.desktop.local-files.materialization-threads:3}") int materializationThreads,
            RalvoRiaPathsProperties pathsProperties,
            VcfRowMapper rowMapper,
            VariantSplitter variantSplitter,
            DuckDbHelper duckDbHelper) {
        this.cacheDir = resolveCacheDir(configuredCacheDir, pathsProperties);
        this.rowMapper = rowMapper;
        this.variantSplitter = variantSplitter;
        this.duckDbHelper = duckDbHelper;
        // Math.max keeps the pool at one or more threads even when the setting is 0 or negative.
        // Daemon threads do not keep the JVM alive, and shutdown interrupts them through
        // shutdownNow.
        this.executor = Executors.newFixedThreadPool(Math.max(1, materializationThreads), task -> {
            Thread thread = new Thread(task, "vcf-duckdb-materializer-" + THREAD_COUNTER.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Chooses the cache directory in order of precedence. A non-blank configured directory wins.
     * Next comes the base cache directory from the path properties plus "vcf". Last is
     * "ralvoria-desktop-cache" under the system temp directory.
     */
    private static Path resolveCacheDir(String configuredCacheDir, RalvoRiaPathsProperties pathsProperties) {
        if (configuredCacheDir != null && !configuredCacheDir.isBlank()) {
            return Path.of(configuredCacheDir);
        }
        Path baseCacheDir = pathsProperties.getCacheDir();
        if (baseCacheDir != null) {
            return baseCacheDir.resolve("vcf");
        }
        return Path.of(System.getProperty("java.io.tmpdir"), "ralvoria-desktop-cache");
    }

    public VcfMaterializationStatus newStatus(String cacheKey, Long estimatedSourceRecords, Long estimatedRowCount) {
        // Every character outside letters, digits, dot, underscore and hyphen becomes a hyphen.
        // For example, "chr1:a/b" becomes "chr1-a-b". Keys that differ only in replaced characters
        // therefore map to the same file.
        String safeCacheKey = cacheKey.replaceAll("[^a-zA-Z0-9._-]", "-");
        VcfMaterializationStatus status = new VcfMaterializationStatus(
                cacheDir.resolve(safeCacheKey + ".duckdb"),
                estimatedSourceRecords,
                estimatedRowCount
        );
        // Builds in this class move a file into the target path only after it is complete and
        // checkpointed. Because of that, a file already at the path is taken as a finished result
        // and used without a rebuild.
        if (java.nio.file.Files.isRegularFile(status.duckDbPath())) {
            // Existing cache — mark ready immediately.
            long rows = existingRowCount(status.duckDbPath(), estimatedRowCount);
            // Load saved basic stats if present.
            VcfQcStats cachedStats = loadStatsFromSidecar(statsPath(status.duckDbPath()));
            if (cachedStats != null) {
                status.setStats(cachedStats);
            }
            // The source record count falls back to 0 when no estimate was given.
            status.markReady(rows, estimatedSourceRecords == null ? 0L : estimatedSourceRecords);
        }
        return status;
    }

    /**
     * Swaps a trailing ".duckdb" for ".stats.json". For example, "abc.duckdb" gives
     * "abc.stats.json" in the same directory.
     */
    private static Path statsPath(Path duckPath) {
        String name = duckPath.getFileName().toString();
        return duckPath.resolveSibling(name.replaceAll("\\.duckdb$", ".stats.json"));
    }

    /**
     * Returns null when the file is missing or cannot be parsed, and the caller then leaves the
     * status without stats.
     */
    private static VcfQcStats loadStatsFromSidecar(Path statsFile) {
        if (!java.nio.file.Files.isRegularFile(statsFile)) {
            return null;
        }
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(statsFile);
            return OBJECT_MAPPER.readValue(bytes, VcfQcStats.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Write failures are swallowed. The caller still sets the stats on the status in memory, so
     * only later reuse from disk loses them.
     */
    private static void saveStatsSidecar(Path statsFile, VcfQcStats stats) {
        try {
            java.nio.file.Files.writeString(statsFile, OBJECT_MAPPER.writeValueAsString(stats), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
    }

    /**
     * Does nothing when the status is already ready or running. A null status still gets a task
     * submitted, but materialize returns at once for it.
     */
    public void start(VcfMaterializationInput dataset) {
        VcfMaterializationStatus status = dataset.materializationStatus();
        if (status != null && status.ready()) {
            return;
        }
        if (status != null && status.state() == VcfMaterializationState.RUNNING) {
            return;
        }
        if (status != null) {
            status.markRunning();
        }
        executor.submit(() -> materialize(dataset));
    }

    /**
     * Runs synchronously and builds the table without variant key columns. Both row and source
     * record counts are set to the list size. On failure it marks the status failed and also
     * rethrows as IllegalArgumentException.
     */
    public void materializeRows(
            VcfMaterializationStatus status,
            List<VcfTableColumn> vcfColumns,
            List<Map<String, Object>> rows) {
        Path target = status.duckDbPath();
        Path temp = target.resolveSibling(target.getFileName() + ".building");
        status.markRunning();
        try {
            java.nio.file.Files.createDirectories(target.getParent());
            // Removes the leftovers of an interrupted build and any previous result. After this, a
            // failed build leaves no file at the target, so newStatus will not treat it as ready.
            java.nio.file.Files.deleteIfExists(temp);
            java.nio.file.Files.deleteIfExists(target);

            List<TableColumn> columns = tableColumns(vcfColumns, false);
            try (Connection connection = duckDbHelper.createFileBasedConnection(temp.toAbsolutePath().toString())) {
                createTable(connection, columns);
                // The cast requires the helper to return a DuckDB connection, or a
                // ClassCastException fails the build.
                try (DuckDBAppender appender = ((DuckDBConnection) connection).createAppender("main", TABLE_NAME)) {
                    for (Map<String, Object> row : rows) {
                        appendRow(appender, columns, row);
                    }
                    appender.flush();
                }
                try (Statement statement = connection.createStatement()) {
                    // CHECKPOINT writes DuckDB's write-ahead log into the main file. Only the
                    // .building file is moved, so without this step committed rows could be left
                    // behind in a separate log file.
                    statement.execute("CHECKPOINT");
                }
            }

            moveIntoPlace(temp, target);
            status.markReady(rows.size(), rows.size());
        } catch (Exception exception) {
            try {
                java.nio.file.Files.deleteIfExists(temp);
            } catch (Exception ignored) {
            }
            status.markFailed(exception.getMessage());
            throw new IllegalArgumentException("Could not prepare indexed VCF result window: "
                    + exception.getMessage(), exception);
        }
    }

    /**
     * Casts each column to its mapped DuckDB type under its own quoted name, joined by ", ". For
     * example, column DP of type INTEGER becomes CAST("DP" AS BIGINT) AS "DP". An empty list
     * yields an empty string.
     */
    public String buildParquetProjection(List<VcfTableColumn> columns) {
        return columns.stream()
                .map(column -> "CAST("
                        + quoteIdentifier(column.name()) + " AS " + sqlType(column.type())
                        + ") AS " + quoteIdentifier(column.name()))
                .collect(java.util.stream.Collectors.joining(", "));
    }

    /**
     * Uses the same guards as start: a ready or running status is left alone, and anything else is
     * marked running before the task is queued.
     */
    public void startParquetMaterialization(
            VcfMaterializationStatus status,
            List<VcfTableColumn> columns,
            Path parquetPath) {
        if (status.ready()) {
            return;
        }
        if (status.state() == VcfMaterializationState.RUNNING) {
            return;
        }
        status.markRunning();
        executor.submit(() -> materializeFromParquet(status, columns, parquetPath));
    }

    private void materializeFromParquet(
            VcfMaterializationStatus status,
            List<VcfTableColumn> columns,
            Path parquetPath) {
        Path target = status.duckDbPath();
        Path temp = target.resolveSibling(target.getFileName() + ".building");
        try {
            java.nio.file.Files.createDirectories(target.getParent());
            java.nio.file.Files.deleteIfExists(temp);
            java.nio.file.Files.deleteIfExists(target);

            // Doubles single quotes so the path can sit inside a SQL string literal. For example,
            // a'b becomes a''b.
            String escapedPath = parquetPath.toAbsolutePath().toString().replace("'", "''");
            String rowNumberIdentifier = quoteIdentifier("_row_number");
            long rows;

            try (Connection connection = duckDbHelper.createFileBasedConnection(temp.toAbsolutePath().toString())) {
                // row_number() OVER () numbers the rows from 1 in the order DuckDB reads them.
                // Unlike scan builds, this table has no variant key columns.
                String sql = "CREATE TABLE " + TABLE_NAME + " AS "
                        + "SELECT row_number() OVER () AS " + rowNumberIdentifier + ", "
                        + buildParquetProjection(columns)
                        + " FROM read_parquet('" + escapedPath + "')";
                try (Statement statement = connection.createStatement()) {
                    statement.execute(sql);
                }

                // The row count is read back from the new table so it can be passed to markReady.
                try (Statement statement = connection.createStatement();
                     ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM " + TABLE_NAME)) {
                    rs.next();
                    rows = rs.getLong(1);
                }
                try (Statement statement = connection.createStatement()) {
                    statement.execute("CHECKPOINT");
                }
            }

            moveIntoPlace(temp, target);
            status.markReady(rows, rows);
        } catch (Exception exception) {
            try {
                java.nio.file.Files.deleteIfExists(temp);
            } catch (Exception ignored) {
            }
            status.markFailed(exception.getMessage());
        }
    }

    @PreDestroy
    public void shutdown() {
        executor.shutdownNow();
    }

    /**
     * Full-scan build on a pool thread. It streams the source file into the table, gathers stats,
     * writes the sidecar, publishes the file, then adds per-sample Ti/Tv.
     */
    private void materialize(VcfMaterializationInput dataset) {
        VcfMaterializationStatus status = dataset.materializationStatus();
        if (status == null) {
            return;
        }
        Path target = status.duckDbPath();
        Path temp = target.resolveSibling(target.getFileName() + ".building");
        try {
            java.nio.file.Files.createDirectories(target.getParent());
            java.nio.file.Files.deleteIfExists(temp);
            java.nio.file.Files.deleteIfExists(target);

            VcfQcStatsAccumulator accumulator = new VcfQcStatsAccumulator();
            MaterializationCounts counts;
            try (Connection connection = duckDbHelper.createFileBasedConnection(temp.toAbsolutePath().toString())) {
                List<TableColumn> columns = tableColumns(dataset.columns(), true);
                createTable(connection, columns);
                try (java.sql.Statement stmt = connection.createStatement()) {
                    // The appender inserts run inside one explicit transaction, which is committed
                    // before the final progress update and the checkpoint.
                    stmt.execute("BEGIN TRANSACTION");
                }
                counts = insertRows(connection, dataset, accumulator, columns);
                try (java.sql.Statement stmt = connection.createStatement()) {
                    stmt.execute("COMMIT");
                }
                status.updateProgress(counts.rows(), counts.sourceRecords());
                try (java.sql.Statement stmt = connection.createStatement()) {
                    stmt.execute("CHECKPOINT");
                }
            }

            VcfQcStats basicStats = accumulator.build(false);
            // The sidecar is written before the move, so the stats file is already present when
            // the database appears at its target path.
            saveStatsSidecar(statsPath(target), basicStats);
            status.setStats(basicStats);

            moveIntoPlace(temp, target);
            // The status turns ready before Ti/Tv is computed, so the database can be used while
            // the same worker thread runs the extra query.
            status.markReady(counts.rows(), counts.sourceRecords());

            // After DB is ready, compute per-sample Ti/Tv from the DB
            computeSampleTiTv(dataset, basicStats, status);
        } catch (Exception exception) {
            try {
                java.nio.file.Files.deleteIfExists(temp);
            } catch (Exception ignored) {
            }
            status.markFailed(exception.getMessage());
        }
    }

    /**
     * Runs one SELECT with a pair of sums per sample over that sample's gt_ column. Rows of SNP
     * type whose ref/alt is A↔G or C↔T count as transitions, and other SNPs count as
     * transversions. Genotypes 0/0, ./., 0|0 and .|. are skipped. A NULL genotype also adds 0,
     * because NOT IN on NULL is not true.
     */
    private void computeSampleTiTv(VcfMaterializationInput dataset, VcfQcStats baseStats,
                                   VcfMaterializationStatus status) {
        Map<String, String> prefixes = dataset.genotypeSampleColumnPrefixes();
        if (prefixes == null || prefixes.isEmpty()) {
            return;
        }
        try (Connection conn = duckDbHelper.createFileBasedConnection(status.duckDbPath().toAbsolutePath().toString())) {
            List<VcfQcStats.SampleTiTv> sampleTiTv = new ArrayList<>();
            // Build a query that computes ti/tv for each sample
            String isTi = "((\"ref\" = 'A' AND \"alt\" = 'G') OR (\"ref\" = 'G' AND \"alt\" = 'A') OR (\"ref\" = 'C' AND \"alt\" = 'T') OR (\"ref\" = 'T' AND \"alt\" = 'C'))";
            StringBuilder sql = new StringBuilder("SELECT");
            boolean first = true;
            for (Map.Entry<String, String> entry : prefixes.entrySet()) {
                // Double quotes are stripped from the prefix so the alias read back by name, such
                // as ti_S1, matches the quoted alias in the SQL.
                String prefix = entry.getValue().replace("\"", "");
                String gtCol = quoteIdentifier("gt_" + prefix);
                String tiAlias = quoteIdentifier("ti_" + prefix);
                String tvAlias = quoteIdentifier("tv_" + prefix);
                sql.append(first ? " " : ", ")
                        .append("SUM(CASE WHEN \"variantType\" = 'SNP' AND ").append(isTi)
                        .append(" AND ").append(gtCol).append(" NOT IN ('0/0','./.','0|0','.|.') THEN 1 ELSE 0 END) AS ").append(tiAlias)
                        .append(", SUM(CASE WHEN \"variantType\" = 'SNP' AND NOT (").append(isTi).append(")")
                        .append(" AND ").append(gtCol).append(" NOT IN ('0/0','./.','0|0','.|.') THEN 1 ELSE 0 END) AS ").append(tvAlias);
                first = false;
            }
            sql.append(" FROM ").append(TABLE_NAME);
            try (Statement st = conn.createStatement();
                 ResultSet rs = st.executeQuery(sql.toString())) {
                if (rs.next()) {
                    for (Map.Entry<String, String> entry : prefixes.entrySet()) {
                        String sample = entry.getKey();
                        String prefix = entry.getValue().replace("\"", "");
                        long ti = rs.getLong("ti_" + prefix);
                        long tv = rs.getLong("tv_" + prefix);
                        // The ratio is null whenever tv is 0. Otherwise, for example, ti 30 and tv
                        // 12 give 2.5.
                        Double ratio = tv > 0 ? (double) ti / tv : (ti > 0 ? null : null);
                        sampleTiTv.add(new VcfQcStats.SampleTiTv(sample, ratio));
                    }
                }
            }
            // An aggregate query without GROUP BY returns one row. The list is therefore filled
            // whenever the query succeeds and there is at least one prefix.
            if (!sampleTiTv.isEmpty()) {
                VcfQcStats enriched = baseStats.withSampleTiTv(sampleTiTv);
                saveStatsSidecar(statsPath(status.duckDbPath()), enriched);
                status.setStats(enriched);
            }
        } catch (Exception ignored) {
            // Sample Ti/Tv is optional — don't fail the materialization
        }
    }

    /**
     * Tries an atomic replace first. If the file system cannot do atomic moves, it falls back to a
     * plain replacing move.
     */
    private void moveIntoPlace(Path temp, Path target) throws java.io.IOException {
        try {
            java.nio.file.Files.move(
                    temp,
                    target,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE
            );
        } catch (AtomicMoveNotSupportedException ignored) {
            java.nio.file.Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Names are quoted and type strings are inserted as given. The list always holds at least
     * _row_number, so the column list is never empty.
     */
    private void createTable(Connection connection, List<TableColumn> columns) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE " + TABLE_NAME + " (" +
                    columns.stream()
                            .map(column -> quoteIdentifier(column.name()) + " " + column.type())
                            .reduce((left, right) -> left + ", " + right)
                            .orElse("") +
                    ")");
        }
    }

    /**
     * The header callback builds the INFO and FORMAT extraction plans once, then returns the
     * per-variant handler. Each source record is counted and fed to the stats accumulator only on
     * its first split variant, so multi-allelic records are counted once. The returned counts come
     * from the scan result, not from the local counter.
     */
    private MaterializationCounts insertRows(
            Connection connection,
            VcfMaterializationInput dataset,
            VcfQcStatsAccumulator accumulator,
            List<TableColumn> columns) throws Exception {
        try (DuckDBAppender appender = ((DuckDBConnection) connection).createAppender("main", TABLE_NAME)) {
            // A one-element array lets the lambda increment the count.
            long[] sourceRecords = {0};
            VcfFileScanner.ScanResult scanResult = new VcfFileScanner(variantSplitter).scan(
                    dataset.originalPath(),
                    1L,
                    header -> {
                        VcfInfoExtractionPlan infoExtractionPlan = VcfInfoExtractionPlan.fromHeader(header);
                        VcfFormatExtractionPlan formatExtractionPlan = VcfFormatExtractionPlan.fromHeader(header);
                        List<String> genotypeSamples = header.getGenotypeSamples();
                        return variant -> {
                            if (variant.firstOfSource()) {
                                sourceRecords[0]++;
                                accumulator.accumulate(variant.sourceVariant(), variant.sourceSplitVariants());
                            }
                            // toIntExact throws when a row id exceeds the int range, and that
                            // fails the whole build.
                            Map<String, Object> row = rowMapper.toRow(
                                    Math.toIntExact(variant.rowId()),
                                    variant.splitVariant(),
                                    genotypeSamples,
                                    dataset.defaultGenotypeSample(),
                                    dataset.genotypeSampleColumnPrefixes(),
                                    infoExtractionPlan,
                                    formatExtractionPlan
                            );
                            // Overwrites any originalVariant value from the mapper with the split
                            // variant's ORIGINAL_LOCUS attribute, or null when it is absent.
                            row.put("originalVariant", variant.splitVariant().getAttributeAsString(
                                    "ORIGINAL_LOCUS", null));
                            appendRow(appender, columns, row);
                            // For example, row id 3000 triggers a flush and a progress update,
                            // while row id 3001 does not.
                            if (variant.rowId() % BATCH_SIZE == 0) {
                                appender.flush();
                                statusUpdate(dataset, variant.rowId(), sourceRecords[0]);
                            }
                            return true;
                        };
                    }
            );
            statusUpdate(dataset, scanResult.rowCount(), scanResult.sourceRecordCount());
            return new MaterializationCounts(scanResult.rowCount(), scanResult.sourceRecordCount());
        }
    }

    /**
     * Appends one row with values in column order, writing null for missing keys and null values.
     * The Java value must match the column's SQL type: VARCHAR[] needs a List, BIGINT[] needs
     * long[], and numeric columns need a Number. Any mismatch throws ClassCastException. VARCHAR
     * and any other type are written through toString.
     */
    private void appendRow(DuckDBAppender appender, List<TableColumn> columns, Map<String, Object> row) throws SQLException {
        appender.beginRow();
        for (TableColumn column : columns) {
            Object value = row.get(column.name());
            if (value == null) {
                appender.appendNull();
                continue;
            }
            switch (column.type()) {
                case "BIGINT" -> appender.append(((Number) value).longValue());
                case "INTEGER" -> appender.append(((Number) value).intValue());
                case "SMALLINT" -> appender.append(((Number) value).shortValue());
                case "DOUBLE" -> appender.append(((Number) value).doubleValue());
                case "BOOLEAN" -> appender.append((Boolean) value);
                case "VARCHAR[]" -> appender.append((Iterable<String>) value, ((List<?>) value).size());
                case "BIGINT[]" -> appender.append((long[]) value);
                case "DOUBLE[]" -> appender.append((double[]) value);
                default -> appender.append(value.toString());
            }
        }
        appender.endRow();
    }

    private void statusUpdate(VcfMaterializationInput dataset, long rows, long sourceRecords) {
        VcfMaterializationStatus status = dataset.materializationStatus();
        if (status != null) {
            status.updateProgress(rows, sourceRecords);
        }
    }

    /**
     * Counts rows in an existing file. It falls back to the estimate, or 0 when there is none, if
     * the file cannot be opened or queried.
     */
    private long existingRowCount(Path duckDbPath, Long fallback) {
        try (Connection connection = duckDbHelper.createFileBasedConnection(duckDbPath.toAbsolutePath().toString());
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT COUNT(*) FROM " + TABLE_NAME)) {
            return resultSet.next() ? resultSet.getLong(1) : fallbackValue(fallback);
        } catch (Exception ignored) {
            return fallbackValue(fallback);
        }
    }

    private long fallbackValue(Long fallback) {
        return fallback == null ? 0L : fallback;
    }

    /**
     * Column order is _row_number, then the optional key columns, then the data columns in their
     * given order. The returned list is immutable.
     */
    private List<TableColumn> tableColumns(List<VcfTableColumn> vcfColumns, boolean withVariantKeys) {
        ArrayList<TableColumn> columns = new ArrayList<>();
        columns.add(new TableColumn("_row_number", "BIGINT"));
        if (withVariantKeys) {
            columns.addAll(VARIANT_KEY_COLUMNS);
        }
        for (VcfTableColumn column : vcfColumns) {
            columns.add(new TableColumn(column.name(), sqlType(column.type())));
        }
        return List.copyOf(columns);
    }

    /**
     * Maps column type names to DuckDB types. Any unlisted name, including null-free strings such
     * as "STRING", becomes VARCHAR.
     */
    private String sqlType(String columnType) {
        return switch (columnType) {
            case "INTEGER" -> "BIGINT";
            case "FLOAT" -> "DOUBLE";
            case "BOOLEAN" -> "BOOLEAN";
            case "STRING_ARRAY" -> "VARCHAR[]";
            case "INTEGER_ARRAY" -> "BIGINT[]";
            case "FLOAT_ARRAY" -> "DOUBLE[]";
            default -> "VARCHAR";
        };
    }

    /**
     * Wraps the name in double quotes and doubles any embedded ones. For example, a"b becomes
     * "a""b".
     */
    private String quoteIdentifier(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private record MaterializationCounts(long rows, long sourceRecords) {
    }

    private record TableColumn(String name, String type) {
    }
}
