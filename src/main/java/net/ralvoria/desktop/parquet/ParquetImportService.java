/*
 * Inspects a local Parquet file through an in-memory DuckDB connection and turns it into a
 * ParquetPreviewDataset. After checking that the path is a regular file, it derives ids from a
 * random UUID, fingerprints the file, describes its columns, reads a capped preview and counts
 * rows. It then builds the metadata and a materialization status keyed by the fingerprint.
 * Full-table materialization is started only when that status is not ready. DuckDB type names are
 * mapped onto the column types the materialization service works with.
 */
package net.ralvoria.desktop.parquet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.ralvoria.desktop.vcf.VcfIndexMetadata;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;
import net.ralvoria.service.vcfbrowser.VcfTableColumn;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ParquetImportService {
    /**
     * Caps the preview query's LIMIT, so a dataset carries at most 200 preview rows.
     */
    private static final int MAX_PREVIEW_RECORDS = 200;

    private final VcfMaterializationService materializationService;
    /**
     * Files strictly larger than this are flagged as large. The default of 536870912 bytes is 512
     * MiB.
     */
    private final long largeFileBytes;

    public ParquetImportService(
            VcfMaterializationService materializationService,
            @Value("${ralvoria.desktop.local-parquets.large-file-bytes:536870912}") long largeFileBytes) {
        this.materializationService = materializationService;
        this.largeFileBytes = largeFileBytes;
    }

    public boolean supports(Path path) {
        return path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".parquet");
    }

    public ParquetPreviewDataset importParquet(Path path) {
        return importParquet(path, null);
    }

    /**
     * Any I/O or SQL failure, and any missing file, surfaces as IllegalArgumentException; no
     * partial dataset is returned.
     */
    public ParquetPreviewDataset importParquet(Path path, String samplePublicIdOverride) {
        Path normalized = path.toAbsolutePath().normalize();
        // Checked on the absolute, normalized path, although the message echoes the path as given.
        if (!Files.isRegularFile(normalized)) {
            throw new IllegalArgumentException("Parquet file does not exist: " + path);
        }
        String importId = "parquet-" + UUID.randomUUID();
        // Takes the first 8 characters of the UUID. Example: UUID 3f2a9c1e-… gives shortId
        // 3f2a9c1e, sourceId parquet-3f2a9c1e and, for My Table.parquet, samplePublicId
        // local-my-table-3f2a9c1e.
        String shortId = importId.substring("parquet-".length(), "parquet-".length() + 8);
        String sampleName = stripKnownSuffix(normalized.getFileName().toString());
        String samplePublicId = samplePublicIdOverride != null
                ? samplePublicIdOverride
                : "local-" + slug(sampleName) + "-" + shortId;
        String sourceId = "parquet-" + shortId;
        String databaseId = "local-parquet:" + importId;
        try {
            long sizeBytes = Files.size(normalized);
            Instant modifiedAt = Files.getLastModifiedTime(normalized).toInstant();
            String fingerprint = fingerprint(normalized, sizeBytes, modifiedAt);
            // Doubling single quotes lets the path sit inside the SQL string literals below.
            // Example: /data/o'brien.parquet becomes /data/o''brien.parquet.
            String escapedPath = normalized.toString().replace("'", "''");
            List<VcfTableColumn> columns;
            List<Map<String, Object>> previewRows;
            Long estimatedRowCount;
            // A URL with no database path opens a private in-memory DuckDB database.
            // try-with-resources closes it once description, preview and count are done.
            try (Connection connection = DriverManager.getConnection("jdbc:duckdb:")) {
                columns = describeColumns(connection, escapedPath);
                // The preview selects the projection built from the described columns rather than
                // every raw column.
                String projection = materializationService.buildParquetProjection(columns);
                previewRows = preview(connection, escapedPath, projection);
                // COUNT(*) scans the file's row count. A null result becomes the estimate passed
                // on to the metadata and the status.
                estimatedRowCount = count(connection, escapedPath);
            }
            // Only sets the flag and reason; the access mode stays FULL_CACHE either way.
            boolean large = sizeBytes > largeFileBytes;
            List<String> warnings = new ArrayList<>();
            warnings.add("Genome build is not declared by this table source and does not apply.");
            List<String> plan = List.of(
                    "Return initial row preview immediately.",
                    "Materialize the complete Parquet table into DuckDB in the background.");
            ParquetFileMetadata metadata = new ParquetFileMetadata(
                    "parquet",
                    sizeBytes,
                    modifiedAt,
                    VcfIndexMetadata.unsupported("Parquet files do not support indexed regional access."),
                    estimatedRowCount,
                    fingerprint,
                    "FULL_CACHE",
                    large,
                    large ? "File size exceeds the configured large-file threshold (" + largeFileBytes + " bytes)." : null,
                    null,
                    null,
                    false,
                    List.copyOf(warnings),
                    plan);
        // The status is keyed by the content fingerprint, and the counted rows fill both count
        // arguments.
        VcfMaterializationStatus status = materializationService.newStatus(
                        "parquet-" + fingerprint,
                        estimatedRowCount,
                        estimatedRowCount);
                ParquetPreviewDataset dataset = new ParquetPreviewDataset(
                        importId,
                        samplePublicId,
                        sampleName,
                        sourceId,
                        databaseId,
                        normalized,
                        columns,
                        previewRows,
                        status,
                        metadata);
                // Materialization is started only when the new status is not already ready;
                // otherwise the dataset is returned as is.
                if (!status.ready()) {
                    materializationService.startParquetMaterialization(status, columns, normalized);
                }
                return dataset;
        } catch (IOException | SQLException e) {
            throw new IllegalArgumentException("Could not inspect local Parquet file: " + e.getMessage(), e);
        }
    }

    /**
     * DESCRIBE yields one row per column with column_name and column_type. The name serves as both
     * id and label, and the returned list is unmodifiable.
     */
    private List<VcfTableColumn> describeColumns(Connection connection, String escapedPath) throws SQLException {
        List<VcfTableColumn> columns = new ArrayList<>();
        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("DESCRIBE SELECT * FROM read_parquet('" + escapedPath + "')")) {
            while (resultSet.next()) {
                String name = resultSet.getString("column_name");
                String duckDbType = resultSet.getString("column_type");
                String type = mapType(duckDbType);
                columns.add(new VcfTableColumn(name, name, type, null, null));
            }
        }
        return List.copyOf(columns);
    }

    /**
     * Order matters. Array families are checked before the generic array fallback, and that
     * fallback runs before the scalar checks, because the family helpers strip a trailing [].
     * Examples: BIGINT[] gives INTEGER_ARRAY, DECIMAL(10,2)[] gives FLOAT_ARRAY, DATE[] gives
     * STRING, DATE gives STRING, and a null type gives STRING.
     */
    private String mapType(String duckDbType) {
        String upper = duckDbType == null ? "" : duckDbType.toUpperCase(Locale.ROOT);
        if (upper.equals("VARCHAR[]")) {
            return "STRING_ARRAY";
        }
        if (isIntegerFamily(upper) && upper.endsWith("[]")) {
            return "INTEGER_ARRAY";
        }
        if (isFloatFamily(upper) && upper.endsWith("[]")) {
            return "FLOAT_ARRAY";
        }
        // Without this check ahead of the scalar checks, BIGINT[][] (base BIGINT[]) would still
        // fall to STRING, but the family helpers would have to reject every array form themselves.
        if (upper.endsWith("[]")) {
            return "STRING";
        }
        if (isIntegerFamily(upper)) {
            return "INTEGER";
        }
        if (isFloatFamily(upper)) {
            return "FLOAT";
        }
        if (upper.equals("BOOLEAN")) {
            return "BOOLEAN";
        }
        return "STRING";
    }

    private boolean isIntegerFamily(String upper) {
        // Strips a single trailing [] only, so BIGINT[][] reduces to BIGINT[], which matches no
        // case.
        String base = upper.endsWith("[]") ? upper.substring(0, upper.length() - 2) : upper;
        return switch (base) {
            case "BIGINT", "INTEGER", "SMALLINT", "TINYINT", "HUGEINT",
                 "UBIGINT", "UINTEGER", "USMALLINT", "UTINYINT", "UHUGEINT" -> true;
            default -> false;
        };
    }

    private boolean isFloatFamily(String upper) {
        String base = upper.endsWith("[]") ? upper.substring(0, upper.length() - 2) : upper;
        // The prefix test accepts parameterized forms such as DECIMAL(18,3).
        return base.equals("DOUBLE") || base.equals("FLOAT") || base.startsWith("DECIMAL");
    }

    private List<Map<String, Object>> preview(
            Connection connection,
            String escapedPath,
            String projection) throws SQLException {
        String sql = "SELECT " + projection
                + " FROM read_parquet('" + escapedPath + "')"
                + " LIMIT " + MAX_PREVIEW_RECORDS;
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            ResultSetMetaData resultSetMetadata = resultSet.getMetaData();
            // Row numbers are 1-based, and _row_number is inserted before the result columns, so
            // it leads each map.
            long rowNumber = 0;
            while (resultSet.next()) {
                rowNumber += 1L;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("_row_number", rowNumber);
                for (int i = 1; i <= resultSetMetadata.getColumnCount(); i++) {
                    row.put(resultSetMetadata.getColumnLabel(i), responseValue(resultSet.getObject(i)));
                }
                rows.add(row);
            }
        }
        return List.copyOf(rows);
    }

    /**
     * A JDBC Array is converted to a plain Java array and freed at once, because the result set is
     * closed after the loop.
     */
    private Object responseValue(Object value) throws SQLException {
        if (value instanceof Array array) {
            Object responseArray = array.getArray();
            array.free();
            return responseArray;
        }
        return value;
    }

    private Long count(Connection connection, String escapedPath) throws SQLException {
        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT COUNT(*) FROM read_parquet('" + escapedPath + "')")) {
            // Returns null if the count query yields no row.
            return resultSet.next() ? resultSet.getLong(1) : null;
        }
    }

    /**
     * Hashes the path string, the size, the modification time in milliseconds and the first 64 KiB
     * of content, then keeps the first 32 hex characters, i.e. 128 bits. Content changes beyond
     * the first 64 KiB alter the fingerprint only through size or modification time.
     */
    private String fingerprint(Path path, long sizeBytes, Instant modifiedAt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(path.toString().getBytes(StandardCharsets.UTF_8));
            digest.update(ByteBuffer.allocate(Long.BYTES).putLong(sizeBytes).array());
            digest.update(ByteBuffer.allocate(Long.BYTES).putLong(modifiedAt.toEpochMilli()).array());
            try (InputStream input = Files.newInputStream(path)) {
                // readNBytes returns fewer bytes for files shorter than 64 KiB.
                digest.update(input.readNBytes(64 * 1024));
            }
            return HexFormat.of().formatHex(digest.digest()).substring(0, 32);
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not fingerprint local Parquet file: " + e.getMessage(), e);
        }
    }

    private String stripKnownSuffix(String filename) {
        // Removes a .parquet suffix in any letter case, and only at the end. Example: data.PARQUET
        // becomes data.
        return filename.replaceFirst("(?i)\\.parquet$", "");
    }

    /**
     * Lowercases the value, collapses each run of other characters into one hyphen and trims edge
     * hyphens. Example: My Table (v2) becomes my-table-v2. A name with no letters or digits, such
     * as ___, falls back to table.
     */
    private String slug(String value) {
        String result = value.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "-")
                .replaceAll("(^-|-$)", "");
        return result.isBlank() ? "table" : result;
    }
}
