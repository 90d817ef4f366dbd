package net.ralvoria.service;

import am.ralvoria.dto.VariantPositionCarrier;
import am.ralvoria.utils.variant.id.GenomeVersion;

import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.VcfAnnotationArguments;
import net.ralvoria.model.hub.AnnotationColumnDescription;
import net.ralvoria.model.hub.AnnotationColumnType;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.annotate.AnnotationTarget;
import net.ralvoria.service.model.TableColumn;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

/**
 * Annotates the variants of an {@link AnnotationTarget} with the cloud RalvoRia annotation API and
 * stores every field of the {@code @ralvoria/base} description as a {@code <field>_base} column.
 *
 * <p>Variants are sent in batches of {@code --batch-size}. Each answer is matched to its queries by
 * position, written as newline-delimited JSON into the temp directory, and read back by DuckDB with
 * the column types taken from the base description.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class RemoteAnnotationService {

    /**
     * The base description pinned to version 0.0.1. Its top-level columns define the schema of
     * every result table built here.
     */
    private static final AnnotationDatabaseIdentifier BASE = new AnnotationDatabaseIdentifier()
            .setOwner("@ralvoria").setName("base").setVersion("0.0.1");

    /** Row-id column of the stored results, the column the desktop layer view joins on. */
    private static final String RESULT_ROW_ID = "_row_id";

    /**
     * Used only when the target widens in place. It is created as a TEMP table and dropped once
     * joined.
     */
    private static final String STAGING_TABLE = "remote_annotations";

    private final RalvoRiaClient ralvoRiaClient;
    private final DuckDbHelper duckDbHelper;

    private final ObjectMapper objectMapper = new ObjectMapper();

    private record RemoteColumn(String field, String column, String duckDbType) {
    }

    /**
     * Annotates every variant of the target and stores the result where the target's output mode
     * says: as new columns of the key table, or as the rows of a new table keyed by {@code _row_id}.
     *
     * @param progress called with (annotated so far, total) after each batch; may be null
     */
    public void applyRemote(AnnotationTarget target, VcfAnnotationArguments arguments, GenomeVersion genome,
                            Path tempDir, BiConsumer<Long, Long> progress) throws Exception {
        List<RemoteColumn> columns = describeBaseColumns();
        // In place, the results are staged and joined onto the key table at the end; otherwise
        // they go batch by batch straight into the output table, so the rows annotated before a
        // quota error stay there.
        String resultTable = target.widensInPlace() ? STAGING_TABLE : target.outputTable();
        try (Statement statement = target.conn().createStatement()) {
            // CREATE OR REPLACE drops any earlier results under the same name, so a rerun starts
            // empty.
            statement.execute("CREATE OR REPLACE " + (target.widensInPlace() ? "TEMP " : "") + "TABLE " + resultTable
                    + " (" + quote(RESULT_ROW_ID) + " BIGINT, "
                    + columns.stream().map(c -> quote(c.column()) + " " + c.duckDbType()).collect(Collectors.joining(", "))
                    + ")");
        }

        long total = duckDbHelper.countTableRows(target.keyTable(), target.conn());
        Path batchFile = tempDir.resolve("remote-annotations-batch.ndjson");
        // INSERT ... SELECT * matches columns by position. This map must list the row id first and
        // then the fields in the same order as the CREATE TABLE above. It names the raw JSON
        // fields, without the _base suffix.
        String insertSql = "INSERT INTO " + resultTable + " SELECT * FROM read_json(?, format = 'newline_delimited', columns = {"
                + quoteLiteral(RESULT_ROW_ID) + ": 'BIGINT', "
                + columns.stream().map(c -> quoteLiteral(c.field()) + ": " + quoteLiteral(c.duckDbType())).collect(Collectors.joining(", "))
                + "})";
        int batchSize = arguments.getBatchSize();
        long done = 0;
        // The first batch takes every row id. Each later batch takes only ids strictly greater
        // than the last id already sent.
        long lastRowId = Long.MIN_VALUE;
        try {
            while (true) {
                List<Long> rowIds = new ArrayList<>(batchSize);
                List<VariantPositionCarrier> variants = new ArrayList<>(batchSize);
                readBatch(target, lastRowId, batchSize, rowIds, variants);
                if (rowIds.isEmpty()) {
                    break;
                }
                // readBatch returns ids in ascending order, so this is the largest id in the
                // batch.
                lastRowId = rowIds.getLast();

                ArrayNode annotated = ralvoRiaClient.annotateAsTree(variants, arguments, genome);
                // The answer lists one record per query, in query order.
                if (annotated.size() != variants.size()) {
                    throw new IllegalStateException("Annotator returned " + annotated.size() + " variants for "
                            + variants.size() + " queries");
                }
                // The same file is truncated and rewritten for every batch.
                try (BufferedWriter writer = Files.newBufferedWriter(batchFile)) {
                    for (int i = 0; i < annotated.size(); i++) {
                        // Every element must be a JSON object, or the cast throws
                        // ClassCastException.
                        ObjectNode record = (ObjectNode) annotated.get(i);
                        // Pairing by index holds only because the size check above guarantees one
                        // record per query, in query order.
                        record.put(RESULT_ROW_ID, rowIds.get(i));
                        writer.write(objectMapper.writeValueAsString(record));
                        writer.newLine();
                    }
                }
                try (PreparedStatement insert = target.conn().prepareStatement(insertSql)) {
                    insert.setString(1, batchFile.toAbsolutePath().toString());
                    insert.execute();
                }

                // Counts only the variants sent. Key rows without a CPRA row are never read, so
                // done can end below total.
                done += rowIds.size();
                log.info("Remote annotation: {} of {} variants annotated", done, total);
                if (progress != null) {
                    progress.accept(done, total);
                }
            }
        } finally {
            // Runs on success and on failure alike. Batches already inserted stay in the result
            // table.
            Files.deleteIfExists(batchFile);
        }

        // Reached only if every batch succeeded. After an exception the key table is unchanged.
        if (target.widensInPlace()) {
            widenKeyTable(target, arguments);
        }
    }

    /**
     * Fills the transcripts table from the remote consequences stored on the key table, one row
     * per Ensembl ({@code ENST}) or RefSeq ({@code NM_}) transcript, as the VCF's own CSQ field
     * would.
     */
    public void populateTranscriptsTableFromRemoteAnnotations(AnnotationTarget target) throws SQLException {
        // Expects the key table to hold consequences_base, which applyRemote adds only when the
        // target widens in place. unnest gives one row per consequence.
        String sql = """
                INSERT INTO ${transcripts} (${rowId}, ${seq}, ${pos}, ${del}, ${ins}, ${end}, ${transcriptId}, ${aapos}, ${aaref}, ${aaalt})
                SELECT row_id, ${seq}, ${pos}, ${del}, ${ins}, ${end}, csq.transcript, csq.aa_start, csq.aa_ref, csq.aa_alt
                FROM (SELECT ${keyRowId} AS row_id, ${seq}, ${pos}, ${del}, ${ins}, ${end}, unnest(consequences_base) AS csq
                      FROM ${keyTable})
                WHERE starts_with(csq.transcript, ?) OR starts_with(csq.transcript, ?)
                """
                .replace("${transcripts}", quote(target.transcriptsTable()))
                .replace("${keyTable}", quote(target.keyTable()))
                .replace("${keyRowId}", quote(target.rowIdColumn()))
                .replace("${rowId}", quote(TableColumn.ROW_NUMBER.getName()))
                .replace("${seq}", quote(TableColumn.SEQ.getName()))
                .replace("${pos}", quote(TableColumn.POS0.getName()))
                .replace("${del}", quote(TableColumn.DEL.getName()))
                .replace("${ins}", quote(TableColumn.INS.getName()))
                .replace("${end}", quote(TableColumn.END0.getName()))
                .replace("${transcriptId}", quote(TableColumn.TRANSCRIPT_ID.getName()))
                .replace("${aapos}", quote(TableColumn.AAPOS.getName()))
                .replace("${aaref}", quote(TableColumn.AAREF.getName()))
                .replace("${aaalt}", quote(TableColumn.AAALT.getName()));
        try (PreparedStatement statement = target.conn().prepareStatement(sql)) {
            // Only ids starting with ENST or NM_ are kept; any other prefix, for example XM_, is
            // dropped.
            statement.setString(1, "ENST");
            statement.setString(2, "NM_");
            int rows = statement.executeUpdate();
            log.info("Transcripts table filled from remote annotations: {} rows", rows);
        }
    }

    /** The base description's top-level columns, as stored: {@code <name>_base} with a DuckDB type. */
    private List<RemoteColumn> describeBaseColumns() {
        List<RemoteColumn> columns = new ArrayList<>();
        for (AnnotationColumnDescription description : ralvoRiaClient.describeRemote(BASE).getColumns()) {
            // The field name stays as the JSON key, and the column gets the suffix, e.g.
            // consequences becomes consequences_base.
            columns.add(new RemoteColumn(description.getName(),
                    description.getName() + "_base", duckDbType(description)));
        }
        return columns;
    }

    /**
     * A type gives a scalar, an element type a list, children a list of structs (how the output
     * writers read consequences and acmg_by_gene); anything else is kept as JSON.
     */
    private static String duckDbType(AnnotationColumnDescription description) {
        // The checks run in priority order: a type wins over an element type, and an element type
        // wins over children.
        if (description.getType() != null) {
            return duckDbType(description.getType());
        }
        if (description.getElementType() != null) {
            return duckDbType(description.getElementType()) + "[]";
        }
        if (CollectionUtils.isNotEmpty(description.getChildren())) {
            // Recursive, so a child can itself be a scalar, a list or a nested list of structs.
            // The result is always a list of structs.
            return "STRUCT(" + description.getChildren().stream()
                    .map(child -> quote(child.getName()) + " " + duckDbType(child))
                    .collect(Collectors.joining(", ")) + ")[]";
        }
        return "JSON";
    }

    private static String duckDbType(AnnotationColumnType type) {
        // There is no default branch. A constant added to AnnotationColumnType stops compiling
        // here until it is mapped.
        return switch (type) {
            case int16 -> "SMALLINT";
            case int32 -> "INTEGER";
            case int64 -> "BIGINT";
            case float32 -> "FLOAT";
            case float64 -> "DOUBLE";
            case string -> "VARCHAR";
            case bool -> "BOOLEAN";
        };
    }

    /** Reads the next batch of keys after {@code afterRowId}, in row-id order, with their CPRA. */
    private void readBatch(AnnotationTarget target, long afterRowId, int batchSize,
                           List<Long> rowIds, List<VariantPositionCarrier> variants) throws SQLException {
        AnnotationTarget.CpraColumns cpra = target.cpra();
        String rowId = quote(target.rowIdColumn());
        // The inner join skips key rows that have no CPRA row. When widening in place, those rows
        // end with NULL columns.
        String sql = "SELECT k." + rowId + ", c." + quote(cpra.chr()) + ", c." + quote(cpra.pos())
                + ", c." + quote(cpra.ref()) + ", c." + quote(cpra.alt())
                + " FROM " + quote(target.keyTable()) + " k JOIN " + quote(cpra.table()) + " c ON c." + rowId + " = k." + rowId
                + " WHERE k." + rowId + " > ? ORDER BY k." + rowId + " LIMIT ?";
        try (PreparedStatement statement = target.conn().prepareStatement(sql)) {
            statement.setLong(1, afterRowId);
            statement.setInt(2, batchSize);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    rowIds.add(rs.getLong(1));
                    variants.add(new VariantPositionCarrier()
                            .setChr(rs.getString(2))
                            .setPos(rs.getInt(3))
                            .setRef(rs.getString(4))
                            .setAlt(rs.getString(5)));
                }
            }
        }
    }

    /**
     * Joins the staged results onto the key table by row id (rows the annotator did not answer keep
     * NULLs), adding the {@code gnb} column when asked for: the per-gene ACMG entries, each with the
     * feature, exon and intron of the consequence on the same transcript.
     */
    private void widenKeyTable(AnnotationTarget target, VcfAnnotationArguments arguments) throws SQLException {
        // DuckDB lists are 1-based, so [1] takes the first consequence on the same transcript. It
        // is NULL when none matches. The leading comma appends gnb to the select list.
        String gnb = !arguments.isIncludeGnb() ? "" : """
                , list_transform(r.acmg_by_gene_base, a -> {
                    'gene_symbol': a.gene_symbol, 'hgnc_id': a.hgnc_id, 'transcript': a.transcript,
                    'feature': list_filter(r.consequences_base, c -> c.transcript = a.transcript)[1].feature,
                    'effects': a.effects, 'score': a.score, 'benign_score': a.benign_score,
                    'pathogenic_score': a.pathogenic_score, 'criteria': a.criteria, 'verdict': a.verdict,
                    'hgvs_c': a.hgvs_c, 'hgvs_p': a.hgvs_p, 'inheritance_mode': a.inheritance_mode,
                    'exon_rank': list_filter(r.consequences_base, c -> c.transcript = a.transcript)[1].exon_rank,
                    'exon_count': list_filter(r.consequences_base, c -> c.transcript = a.transcript)[1].exon_count,
                    'intron_rank': list_filter(r.consequences_base, c -> c.transcript = a.transcript)[1].intron_rank
                }) AS gnb""";
        String keyTable = quote(target.keyTable());
        try (Statement statement = target.conn().createStatement()) {
            // EXCLUDE drops the staged row id so the widened table keeps only its own row-id
            // column. The table is rebuilt from itself in a single statement.
            statement.execute("CREATE OR REPLACE TABLE " + keyTable + " AS SELECT k.*, r.* EXCLUDE (" + quote(RESULT_ROW_ID) + ")"
                    + gnb + " FROM " + keyTable + " k LEFT JOIN " + STAGING_TABLE + " r ON r." + quote(RESULT_ROW_ID)
                    + " = k." + quote(target.rowIdColumn()));
            statement.execute("DROP TABLE " + STAGING_TABLE);
        }
    }

    private static String quote(String identifier) {
        // Doubles embedded quotes, e.g. a"b becomes "a""b".
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static String quoteLiteral(String value) {
        // Doubles single quotes, e.g. it's becomes 'it''s'.
        return "'" + value.replace("'", "''") + "'";
    }
}
