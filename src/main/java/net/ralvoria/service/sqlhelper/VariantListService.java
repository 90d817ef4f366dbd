package net.ralvoria.service.sqlhelper;

import am.ralvoria.dto.variant.VariantSpdi;
import am.ralvoria.utils.variant.id.GenomeVersion;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.IdentifierCarrier;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.DuckDbHelper;

import org.duckdb.DuckDBConnection;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Data
@Slf4j
public class VariantListService {
    private final RalvoRiaClient ralvoRiaClient;
    private final DuckDbHelper duckDbHelper;

    /**
     * Annotates a table with variant list information
     *
     * @param conn               Database connection
     * @param tableName          Name of the table to annotate
     * @param columnName         Name of the column to add
     * @param identifierCarrier  Variant list identifier
     * @throws SQLException      If a database error occurs
     */
    public void annotateTable(DuckDBConnection conn, String tableName, String columnName, IdentifierCarrier identifierCarrier)
            throws SQLException {
        String namespace = identifierCarrier.getNamespace();
        String name = identifierCarrier.getName();
        String version = identifierCarrier.getVersion();

        // Fetch variants from the variant list
        List<VariantSpdi> variants = fetchVariantsList(identifierCarrier);

        // An empty list returns before any schema change, so the target table gets no new column
        // in that case.
        if (variants.isEmpty()) {
            log.warn("No variants to annotate for list {}/{}/{}", namespace, name, version);
            return;
        }

        log.info("Annotating table '{}' column '{}' with {} variants from list {}/{}/{}",
                tableName, columnName, variants.size(), namespace, name, version);

        // Add column if not exists
        addColumnIfNotExists(conn, tableName, columnName);

        // Create temporary table with variants
        createTempVariantsTable(conn, variants);

        // Update the table using JOIN
        updateTableWithJoin(conn, tableName, columnName, identifierCarrier);

        // Clean up
        dropTempVariantsTable(conn);

        log.info("Annotation complete for list {}/{}/{}", namespace, name, version);
    }

    /**
     * Fetches variants from the variant list
     */
    private List<VariantSpdi> fetchVariantsList(IdentifierCarrier identifierCarrier) {
        // Variants are always requested for HG38, whatever the identifier's own version says.
        return ralvoRiaClient.getAllVariantSpdidsFromVariantsListRemote(
                identifierCarrier.getIdentifier(),
                GenomeVersion.HG38
        );
    }

    /**
     * Adds a column to the table if it doesn't exist
     */
    private void addColumnIfNotExists(DuckDBConnection conn, String tableName, String columnName)
            throws SQLException {
        // Table and column names are formatted straight into the SQL, so they must already be
        // valid identifiers for DuckDB. The column is a VARCHAR list so that one row can carry the
        // names of several variant lists.
        String sql = String.format("""
                ALTER TABLE %s
                ADD COLUMN IF NOT EXISTS %s VARCHAR[]
                """, tableName, columnName);
        try (Statement stmt = conn.createStatement()) {
            stmt.execute(sql);
            log.debug("Ensured column '{}' exists in table '{}'", columnName, tableName);
        }
    }

    /**
     * Creates a temporary table with variant list data
     */
    private void createTempVariantsTable(DuckDBConnection conn, List<VariantSpdi> variants)
            throws SQLException {
        // Drop if exists
        try (Statement stmt = conn.createStatement()) {
            // Dropping first keeps a second annotation on the same connection from failing on the
            // table left by an earlier run.
            stmt.execute("DROP TABLE IF EXISTS temp_variant_list");
        }

        // Create temp table
        String createSql = """
                CREATE TEMP TABLE temp_variant_list (
                    _seq VARCHAR,
                    _pos INTEGER,
                    _del INTEGER,
                    _ins VARCHAR
                )
                """;

        try (Statement stmt = conn.createStatement()) {
            stmt.execute(createSql);
            log.debug("Created temporary table for variant list");
        }

        // Insert variants using batch insert
        String insertSql = """
                INSERT INTO temp_variant_list (_seq, _pos, _del, _ins)
                VALUES (?, ?, ?, ?)
                """;

        try (PreparedStatement pstmt = conn.prepareStatement(insertSql)) {
            for (VariantSpdi variant : variants) {
                pstmt.setString(1, variant.getSeq());
                pstmt.setInt(2, variant.getPos());
                pstmt.setInt(3, variant.getDel());
                pstmt.setString(4, variant.getIns());
                pstmt.addBatch();
            }
            // All rows go in as one batch. results.length counts batch entries, not rows DuckDB
            // reports as changed.
            int[] results = pstmt.executeBatch();
            log.debug("Inserted {} variants into temp table", results.length);
        }

        if (log.isTraceEnabled()) {
            duckDbHelper.writeTableAsJson(conn, "temp_variant_list", "temp_variant_list_before__notdefined");
        }
    }

    /**
     * Updates the table using JOIN with the temporary variant list table
     */
    private void updateTableWithJoin(
            DuckDBConnection conn,
            String tableName,
            String columnName,
            IdentifierCarrier identifierCarrier
    ) throws SQLException {
        // Only the list name is written into rows; namespace and version are not, so two lists
        // with the same name in different namespaces add the same value.
        String listIdentifier = identifierCarrier.getName();

        // SQL template for updating with JOIN
        // Note: We use parameter markers for values and placeholders for table/column names
        String updateSqlTemplate = """
                UPDATE ${tableName} AS target
                SET ${columnName} = CASE
                    WHEN ${columnName} IS NULL THEN [?]
                    WHEN list_contains(${columnName}, ?) THEN ${columnName}
                    ELSE list_append(${columnName}, ?)
                END
                FROM temp_variant_list AS temp
                WHERE target._seq = temp._seq
                    AND target._pos = temp._pos
                    AND target._del = temp._del
                    AND (target._ins = temp._ins OR (target._ins IS NULL AND temp._ins IS NULL))
                """;

        // Replace placeholders with actual table/column names
        String updateSql = updateSqlTemplate
                .replace("${tableName}", tableName)
                .replace("${columnName}", columnName);

        // Trace-level output writes the whole table as JSON after the update, which can be heavy
        // for large tables.
        if (log.isTraceEnabled()) {
            log.trace("Executing SQL Update:\n{}", updateSql);
        }

        try (PreparedStatement pstmt = conn.prepareStatement(updateSql)) {
            // Set parameters in order:
            // 1st parameter: listIdentifier for the new single-element list
            pstmt.setString(1, listIdentifier);
            // 2nd parameter: listIdentifier for list_contains check
            pstmt.setString(2, listIdentifier);
            // 3rd parameter: listIdentifier for list_append
            pstmt.setString(3, listIdentifier);

            int updated = pstmt.executeUpdate();
            log.info("Updated {} rows with list identifier '{}'", updated, listIdentifier);
        }

        if (log.isTraceEnabled()) {
            duckDbHelper.writeTableAsJson(conn, tableName, tableName + "_after_variants_list_" + identifierCarrier.getName());
        }
    }

    /**
     * Drops the temporary variant list table
     */
    private void dropTempVariantsTable(DuckDBConnection conn) throws SQLException {
        try (Statement stmt = conn.createStatement()) {
            stmt.execute("DROP TABLE IF EXISTS temp_variant_list");
            log.debug("Dropped temporary variant list table");
        }
    }
}
