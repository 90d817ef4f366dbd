/*
 * Serves table-view requests for a variant dataset, such as column config, paged records, single
 * rows, distinct values, counts and XLSX or CSV export, by running SQL on DuckDB through JDBC.
 * Each query method first checks requested names against the allowed column set and builds a
 * parameterized WHERE clause through the where builder. It then opens a fresh connection, loads
 * the rows into a temp table when no ready DuckDB file exists, prepares the source relation, and
 * runs a count query, a data query or both. With a ready file, the dataset's layers go to the view
 * builder and queries read variants_annotated; otherwise they read the base variants table. No
 * connection or table outlives a single call.
 */
package net.ralvoria.desktop.table.core;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.desktop.annotate.AnnotationLayer;
import net.ralvoria.desktop.annotate.AnnotationLayerStore;
import net.ralvoria.desktop.annotate.AnnotationViewBuilder;
import net.ralvoria.desktop.table.dto.ColumnConfigEntry;
import net.ralvoria.desktop.table.dto.ResponseDistinctValueEntry;
import net.ralvoria.desktop.table.dto.ResponseDistinctValues;
import net.ralvoria.desktop.table.dto.ResponseRecordField;
import net.ralvoria.desktop.table.dto.ResponseRecords;
import net.ralvoria.desktop.table.dto.StructuredQuery;
import net.ralvoria.desktop.table.dto.TableColumnConfigFile;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;
import net.ralvoria.service.vcfbrowser.VcfTableColumn;
import net.ralvoria.vcftable.ColumnDescription;
import net.ralvoria.vcftable.writer.XlsxWriter;

import org.duckdb.DuckDBAppender;
import org.duckdb.DuckDBConnection;

/**
 * Lombok generates a constructor for the two final fields left unset, maxExportRows and
 * viewBuilder; whereBuilder is created inline for each engine instance.
 */
@Slf4j
@RequiredArgsConstructor
public class DuckDbVariantTableQueryEngine implements VariantTableQueryEngine {
    /**
     * Base relation name, used as the in-memory temp table created by loadDataset and as the base
     * table handed to the view builder on a materialized file.
     */
    private static final String TABLE_NAME = "variants";
    private static final int DEFAULT_PAGE_SIZE = 100;
    /**
     * pageSize clamps every request into 1..MAX_PAGE_SIZE and uses DEFAULT_PAGE_SIZE when none is
     * given.
     */
    private static final int MAX_PAGE_SIZE = 10_000;
    private static final int DEFAULT_MAX_EXPORT_ROWS = 500_000;

    private final WhereQuerySqlBuilder whereBuilder = new WhereQuerySqlBuilder();
    /**
     * Compared against the matching-row count before either export runs; a larger count throws
     * unless the caller passes force.
     */
    private final int maxExportRows;
    private final AnnotationViewBuilder viewBuilder;

    public DuckDbVariantTableQueryEngine() {
        this(DEFAULT_MAX_EXPORT_ROWS);
    }

    public DuckDbVariantTableQueryEngine(int maxExportRows) {
        // Delegates to the Lombok constructor with a new view builder over a new layer store, so
        // each engine built this way has its own store.
        this(maxExportRows, new AnnotationViewBuilder(new AnnotationLayerStore()));
    }

    // ---- Source relation (annotated view or raw variants table) ----

    private String sourceRelation(DesktopTableDataset dataset) {
        // Chooses variants_annotated under exactly the same test that prepareSource uses to
        // prepare layers, so the view is only queried on connections where it was prepared.
        return activeLayers(dataset).isEmpty()
                ? TABLE_NAME
                : WhereQuerySqlBuilder.quoteIdentifier("variants_annotated");
    }

    /** Returns the layers that should be applied to query/export results. Empty when
     *  nothing has been materialized yet. */
    private List<AnnotationLayer> activeLayers(DesktopTableDataset dataset) {
        // Layers are dropped without a ready file because the in-memory path loads only the
        // dataset's base columns.
        return hasReadyMaterialization(dataset) ? dataset.layers() : List.of();
    }

    /** Prepares the annotated view over the active layers; no-op when nothing
     *  is materialized yet. */
    private void prepareSource(Connection connection, DesktopTableDataset dataset) throws SQLException {
        List<AnnotationLayer> layers = activeLayers(dataset);
        if (layers.isEmpty()) {
            return;
        }
        // Receives the materialized file path, the base table name and _row_number as the key
        // column; the connection was opened on that same file, because a non-empty layer list
        // implies a ready materialization.
        viewBuilder.prepare(connection,
                dataset.materializationStatus().duckDbPath(),
                TABLE_NAME, "_row_number",
                layers);
    }

    /** Combined columns: base + every active layer's columns, in order. */
    private List<VcfTableColumn> allColumns(DesktopTableDataset dataset) {
        List<AnnotationLayer> layers = activeLayers(dataset);
        if (layers.isEmpty()) {
            return dataset.columns();
        }
        // Base columns come first, then each layer's table columns in layer order; the same order
        // drives allowedColumns, fields, config entries and presets.
        List<VcfTableColumn> all = new ArrayList<>(dataset.columns());
        layers.forEach(layer -> all.addAll(layer.tableColumns()));
        return List.copyOf(all);
    }

    // ---- VariantTableQueryEngine ----

    @Override
    public TableColumnConfigFile columns(DesktopTableDataset dataset) {
        // Column config entries, view presets and column groups are all derived from the same
        // combined column list, so they stay consistent with what queries accept.
        List<ColumnConfigEntry> columns = allColumns(dataset).stream()
                .map(this::toColumnConfigEntry)
                .toList();
        return new TableColumnConfigFile(
                dataset.semanticContentType(),
                dataset.tableVariantType(),
                dataset.semanticVersion(),
                columns,
                viewPresets(dataset),
                columnGroups(dataset),
                dataset.identifierColumnIds());
    }

    /** One group per active layer; an empty list when nothing is
     *  materialized yet. */
    private List<Object> columnGroups(DesktopTableDataset dataset) {
        List<Object> groups = new ArrayList<>();
        // Groups are numbered from 1 in layer order, e.g. two active layers get orders 1 and 2.
        int order = 1;
        for (AnnotationLayer layer : activeLayers(dataset)) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("key", layer.layerId());
            group.put("label", layer.label());
            group.put("source", layer.sourceId());
            group.put("type", "SOURCE");
            group.put("order", order++);
            // Group membership lists the names from layer.columns(), while the table columns
            // themselves come from layer.tableColumns().
            group.put("columns", layer.columns().stream()
                    .map(AnnotationLayer.LayerColumn::name).toList());
            groups.add(group);
        }
        return List.copyOf(groups);
    }

    @Override
    public ResponseRecords search(DesktopTableDataset dataset, StructuredQuery query) {
        // A null rowId makes records apply the query's conditions, sorting and offset.
        return records(dataset, query, null);
    }

    @Override
    public ResponseRecords byRowId(DesktopTableDataset dataset, StructuredQuery query, int rowId) {
        // The id is sent as a string because _row_number is typed VARCHAR in the loaded table;
        // conditions, sorting and offset are ignored, while columns, pageSize and skipCount still
        // apply.
        return records(dataset, query, String.valueOf(rowId));
    }

    @Override
    public ResponseDistinctValues distinctValues(DesktopTableDataset dataset,
                                                 String column,
                                                 int maxDistinctValues,
                                                 StructuredQuery query) {
        Set<String> allowedColumns = allowedColumns(dataset);
        // The column is checked before it is quoted into SQL text, so only names in the allowed
        // set reach the statement.
        requireColumn(allowedColumns, column, "distinct-values");
        // Non-positive requests are raised to 1, e.g. 0 becomes a limit of 1 and a LIMIT of 2.
        int limit = Math.max(maxDistinctValues, 1);
        SqlPredicate where = whereBuilder.build(query != null ? query.conditions() : null, allowedColumns);
        String valueColumn = WhereQuerySqlBuilder.quoteIdentifier(column);
        // whereSql always emits a WHERE, so the extra IS NOT NULL term can be appended with AND;
        // one row beyond the limit is fetched to detect truncation, e.g. a limit of 50 queries
        // LIMIT 51.
        String sql = "SELECT " + valueColumn + " AS value, COUNT(*) AS count"
                + " FROM " + sourceRelation(dataset)
                + whereSql(where)
                + " AND " + valueColumn + " IS NOT NULL"
                + " GROUP BY " + valueColumn
                + " ORDER BY count DESC, value ASC"
                + " LIMIT " + (limit + 1);

        // Read once so the connection choice and the decision to load rows agree for this call.
        boolean materialized = hasReadyMaterialization(dataset);
        try (Connection connection = openConnection(dataset, materialized)) {
            if (!materialized) {
                // The in-memory database starts empty, so the temp table must exist before any
                // query touches it.
                loadDataset(connection, dataset);
            }
            prepareSource(connection, dataset);
            List<ResponseDistinctValueEntry> values = new ArrayList<>();
            try (PreparedStatement statement = prepare(connection, sql, where.parameters());
                 ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    values.add(new ResponseDistinctValueEntry(
                            responseValue(resultSet.getObject("value")),
                            resultSet.getLong("count")));
                }
            }
            // With limit 50, a 51st row means more values exist; the flag is set and that extra
            // row is dropped.
            boolean hasMoreValues = values.size() > limit;
            if (hasMoreValues) {
                values = new ArrayList<>(values.subList(0, limit));
            }
            return new ResponseDistinctValues(column, List.copyOf(values), hasMoreValues);
        } catch (SQLException e) {
            // SQL failures are rethrown unchecked so callers do not handle SQLException.
            throw new IllegalStateException("Could not query distinct values.", e);
        }
    }

    @Override
    public long countMatching(DesktopTableDataset dataset, StructuredQuery query) {
        Set<String> allowedColumns = allowedColumns(dataset);
        SqlPredicate where = whereBuilder.build(query != null ? query.conditions() : null, allowedColumns);
        // Shares the WHERE builder and source relation with records, so counts match what a search
        // would page through.
        String countSql = "SELECT COUNT(*) FROM " + sourceRelation(dataset) + whereSql(where);
        boolean materialized = hasReadyMaterialization(dataset);
        try (Connection connection = openConnection(dataset, materialized)) {
            if (!materialized) {
                loadDataset(connection, dataset);
            }
            prepareSource(connection, dataset);
            // count returns an int, which is widened to the long result.
            return count(connection, countSql, where.parameters());
        } catch (SQLException e) {
            throw new IllegalStateException("Could not count variant table rows.", e);
        }
    }

    @Override
    public void exportXlsx(DesktopTableDataset dataset, StructuredQuery query,
                           OutputStream out, boolean force) throws IOException {
        Set<String> allowedColumns = allowedColumns(dataset);
        // With no requested columns every allowed column is exported, including _row_number and
        // active layer columns.
        List<String> selectedColumns = selectedColumns(dataset, query, allowedColumns);
        SqlPredicate where = whereBuilder.build(query != null ? query.conditions() : null, allowedColumns);
        String select = selectedColumns.stream()
                .map(WhereQuerySqlBuilder::quoteIdentifier)
                .reduce((l, r) -> l + ", " + r)
                .orElse("*");
        String countSql = "SELECT COUNT(*) FROM " + sourceRelation(dataset) + whereSql(where);
        // The data query has no LIMIT, so every matching row is written in the requested sort
        // order.
        String dataSql = "SELECT " + select
                + " FROM " + sourceRelation(dataset)
                + whereSql(where)
                + orderBy(query, allowedColumns);

        boolean materialized = hasReadyMaterialization(dataset);
        try (Connection connection = openConnection(dataset, materialized)) {
            if (!materialized) {
                loadDataset(connection, dataset);
            }
            prepareSource(connection, dataset);
            long matching = count(connection, countSql, where.parameters());
            // Counting runs first; with the default limit 500000, a count of 500001 throws while
            // exactly 500000 passes, and force skips the check.
            if (!force && matching > maxExportRows) {
                throw new ExportRowLimitExceededException(matching, maxExportRows);
            }

            // Header descriptions follow selectedColumns, the same order as the SELECT list, so
            // headers line up with row values.
            List<ColumnDescription> columnDescriptions = selectedColumns.stream()
                    .map(name -> new ColumnDescription().setName(name))
                    .toList();
            // Rows go to a temp file that is copied to out only after the writer closes; the outer
            // finally deletes the file on both success and failure.
            Path tempFile = Files.createTempFile("gnb-export-", ".xlsx");
            try {
                try (PreparedStatement statement = prepare(connection, dataSql, where.parameters());
                     ResultSet resultSet = statement.executeQuery()) {
                    XlsxWriter writer = new XlsxWriter(tempFile.toFile(), columnDescriptions);
                    try {
                        ResultSetMetaData metadata = resultSet.getMetaData();
                        while (resultSet.next()) {
                            Map<String, Object> row = new LinkedHashMap<>();
                            for (int i = 1; i <= metadata.getColumnCount(); i++) {
                                // Row maps are keyed by column label in result order, with arrays
                                // converted through responseValue.
                                row.put(metadata.getColumnLabel(i),
                                        responseValue(resultSet.getObject(i)));
                            }
                            writer.write(row);
                        }
                    } finally {
                        // Closing in finally ensures the workbook is finished before Files.copy
                        // reads it.
                        writer.close();
                    }
                }
                Files.copy(tempFile, out);
            } finally {
                Files.deleteIfExists(tempFile);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Could not export variant table.", e);
        }
    }

    @Override
    public void exportCsv(DesktopTableDataset dataset, StructuredQuery query,
                          OutputStream out, boolean force) throws IOException {
        Set<String> allowedColumns = allowedColumns(dataset);
        List<String> selectedColumns = selectedColumns(dataset, query, allowedColumns);
        SqlPredicate where = whereBuilder.build(query != null ? query.conditions() : null, allowedColumns);
        String select = selectedColumns.stream()
                .map(WhereQuerySqlBuilder::quoteIdentifier)
                .reduce((l, r) -> l + ", " + r)
                .orElse("*");
        String countSql = "SELECT COUNT(*) FROM " + sourceRelation(dataset) + whereSql(where);
        String innerSql = "SELECT " + select
                + " FROM " + sourceRelation(dataset)
                + whereSql(where)
                + orderBy(query, allowedColumns);

        boolean materialized = hasReadyMaterialization(dataset);
        try (Connection connection = openConnection(dataset, materialized)) {
            if (!materialized) {
                loadDataset(connection, dataset);
            }
            prepareSource(connection, dataset);
            long matching = count(connection, countSql, where.parameters());
            if (!force && matching > maxExportRows) {
                throw new ExportRowLimitExceededException(matching, maxExportRows);
            }

            Path tempFile = Files.createTempFile("gnb-export-", ".csv");
            try {
                // The path is embedded as a quoted SQL string literal, so single quotes are
                // doubled, e.g. a'b becomes a''b.
                String escapedPath = tempFile.toAbsolutePath().toString().replace("'", "''");
                String copySql = "COPY (" + innerSql + ") TO '" + escapedPath
                        + "' (FORMAT CSV, HEADER TRUE, DELIMITER ',')";
                // The WHERE placeholders remain inside the COPY text, so the same parameters are
                // bound; DuckDB writes the CSV with a header row and comma delimiter.
                try (PreparedStatement statement = prepare(connection, copySql, where.parameters())) {
                    statement.execute();
                }
                Files.copy(tempFile, out);
            } finally {
                Files.deleteIfExists(tempFile);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Could not export variant table.", e);
        }
    }

    // ---- internals ----

    private ResponseRecords records(DesktopTableDataset dataset, StructuredQuery query, String rowId) {
        // A non-null rowId switches to single-row mode: offset 0, an equality predicate on
        // _row_number and no ORDER BY.
        Set<String> allowedColumns = allowedColumns(dataset);
        List<String> selectedColumns = selectedColumns(dataset, query, allowedColumns);
        int offset = rowId == null ? offset(query) : 0;
        int pageSize = pageSize(query);
        // The row predicate carries its own parameter list, so the count and data queries bind the
        // id the same way as a normal filter.
        SqlPredicate where = rowId == null
                ? whereBuilder.build(query != null ? query.conditions() : null, allowedColumns)
                : new SqlPredicate(WhereQuerySqlBuilder.quoteIdentifier("_row_number") + " = ?", List.of(rowId));
        String select = selectedColumns.stream()
                .map(WhereQuerySqlBuilder::quoteIdentifier)
                .reduce((left, right) -> left + ", " + right)
                .orElse("*");
        String orderBy = rowId == null ? orderBy(query, allowedColumns) : "";
        // Paging is added only to the data query; the count below reuses the predicate without
        // LIMIT or OFFSET so totalSize reflects all matches.
        String dataSql = "SELECT " + select
                + " FROM " + sourceRelation(dataset)
                + whereSql(where)
                + orderBy
                + " LIMIT " + pageSize
                + " OFFSET " + offset;
        String countSql = "SELECT COUNT(*) FROM " + sourceRelation(dataset) + whereSql(where);

        log.debug("records(): activeLayers={}, selectedColumns={}, sql={}",
                activeLayers(dataset).stream().map(AnnotationLayer::layerId).toList(),
                selectedColumns, dataSql);
        boolean materialized = hasReadyMaterialization(dataset);
        try (Connection connection = openConnection(dataset, materialized)) {
            if (!materialized) {
                loadDataset(connection, dataset);
            }
            prepareSource(connection, dataset);
            // skipCount true leaves totalSize null and avoids running the count query.
            Integer totalSize = query != null && Boolean.TRUE.equals(query.skipCount())
                    ? null
                    : count(connection, countSql, where.parameters());
            List<Map<String, Object>> rows;
            try (PreparedStatement statement = prepare(connection, dataSql, where.parameters());
                 ResultSet resultSet = statement.executeQuery()) {
                rows = rows(resultSet);
            }
            // Fields list _row_number and every combined column whatever the projection, while
            // rows carry only the selected columns.
            return new ResponseRecords(fields(dataset), rows, pageSize, offset, totalSize);
        } catch (SQLException e) {
            throw new IllegalStateException("Could not query variant table.", e);
        }
    }

    /**
     * A ready file is opened by absolute path; a bare jdbc:duckdb: URL opens an in-memory database
     * that is discarded when the connection closes.
     */
    private Connection openConnection(DesktopTableDataset dataset, boolean materialized) throws SQLException {
        if (materialized) {
            return DriverManager.getConnection("jdbc:duckdb:" + dataset.materializationStatus().duckDbPath().toAbsolutePath());
        }
        return DriverManager.getConnection("jdbc:duckdb:");
    }

    /**
     * Both the status flag and an existing regular file are required, so a ready status pointing
     * at a missing file falls back to the in-memory path.
     */
    private boolean hasReadyMaterialization(DesktopTableDataset dataset) {
        VcfMaterializationStatus status = dataset.materializationStatus();
        return status != null
                && status.ready()
                && Files.isRegularFile(status.duckDbPath());
    }

    private void loadDataset(Connection connection, DesktopTableDataset dataset) throws SQLException {
        List<String> columns = tableColumns(dataset);
        Map<String, String> columnTypes = columnTypes(dataset);
        try (Statement statement = connection.createStatement()) {
            // Columns are declared in tableColumns order with types from columnTypes; appendRow
            // relies on that same order because the appender fills columns by position.
            statement.execute("CREATE TEMP TABLE " + TABLE_NAME + " ("
                    + columns.stream()
                    .map(column -> WhereQuerySqlBuilder.quoteIdentifier(column) + " " + columnTypes.get(column))
                    .reduce((left, right) -> left + ", " + right)
                    .orElse("")
                    + ")");
        }

        // With no rows the empty table still exists, so queries return zero rows and counts of 0
        // instead of failing.
        if (dataset.rows().isEmpty()) {
            return;
        }
        // The cast relies on the driver's DuckDB connection class, which the jdbc:duckdb URL from
        // openConnection yields; rows are appended to main.variants.
        try (DuckDBAppender appender = ((DuckDBConnection) connection).createAppender("main", TABLE_NAME)) {
            for (Map<String, Object> row : dataset.rows()) {
                appendRow(appender, columns, columnTypes, row);
            }
            // Buffered rows are flushed before the appender closes, so queries that follow see
            // them.
            appender.flush();
        }
    }

    private void appendRow(DuckDBAppender appender, List<String> columns,
                           Map<String, String> columnTypes, Map<String, Object> row) throws SQLException {
        // Each row must supply a value for every column in order between beginRow and endRow; a
        // missing key is appended as NULL.
        appender.beginRow();
        for (String column : columns) {
            Object value = row.get(column);
            if (value == null) {
                appender.appendNull();
                continue;
            }
            // The Java value must match the declared SQL type, e.g. an Integer 5 in a BIGINT
            // column is appended as 5L, while a string there throws ClassCastException.
            switch (columnTypes.get(column)) {
                case "BIGINT" -> appender.append(((Number) value).longValue());
                case "DOUBLE" -> appender.append(((Number) value).doubleValue());
                case "BOOLEAN" -> appender.append((Boolean) value);
                // A VARCHAR[] value must be a List, since its size is read through a List cast.
                case "VARCHAR[]" -> appender.append((Iterable<String>) value, ((List<String>) value).size());
                case "BIGINT[]" -> appender.append((long[]) value);
                case "DOUBLE[]" -> appender.append((double[]) value);
                // Covers VARCHAR columns, including _row_number, by appending the value's string
                // form.
                default -> appender.append(value.toString());
            }
        }
        appender.endRow();
    }

    /**
     * Parameters are bound 1-based in list order, so the predicate's ? placeholders must appear in
     * the same order as its parameter list.
     */
    private PreparedStatement prepare(Connection connection, String sql, List<Object> parameters) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < parameters.size(); i++) {
            statement.setObject(i + 1, parameters.get(i));
        }
        return statement;
    }

    private int count(Connection connection, String sql, List<Object> parameters) throws SQLException {
        try (PreparedStatement statement = prepare(connection, sql, parameters);
             ResultSet resultSet = statement.executeQuery()) {
            // An empty result gives 0; the count is read as an int.
            return resultSet.next() ? resultSet.getInt(1) : 0;
        }
    }

    /**
     * Column labels from the result set become map keys in select order, and the returned list is
     * immutable.
     */
    private List<Map<String, Object>> rows(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metadata = resultSet.getMetaData();
        List<Map<String, Object>> rows = new ArrayList<>();
        while (resultSet.next()) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 1; i <= metadata.getColumnCount(); i++) {
                row.put(metadata.getColumnLabel(i), responseValue(resultSet.getObject(i)));
            }
            rows.add(row);
        }
        return List.copyOf(rows);
    }

    /**
     * JDBC Array values are turned into plain Java arrays and freed, so results do not keep driver
     * array handles; other values pass through unchanged.
     */
    private Object responseValue(Object value) throws SQLException {
        if (value instanceof Array array) {
            Object responseArray = array.getArray();
            array.free();
            return responseArray;
        }
        return value;
    }

    private String whereSql(SqlPredicate predicate) {
        // An empty predicate still yields WHERE TRUE, keeping a clause that callers can extend
        // with AND.
        return predicate.isEmpty() ? " WHERE TRUE" : " WHERE " + predicate.sql();
    }

    /**
     * Requested columns are validated and deduplicated in order behind a leading _row_number, e.g.
     * gene, _row_number, gene becomes _row_number, gene.
     */
    private List<String> selectedColumns(DesktopTableDataset dataset, StructuredQuery query, Set<String> allowedColumns) {
        List<String> requestedColumns = query != null ? query.columns() : null;
        if (requestedColumns == null || requestedColumns.isEmpty()) {
            return List.copyOf(allowedColumns);
        }
        LinkedHashSet<String> selected = new LinkedHashSet<>();
        selected.add("_row_number");
        for (String column : requestedColumns) {
            requireColumn(allowedColumns, column, "projection");
            selected.add(column);
        }
        return List.copyOf(selected);
    }

    /**
     * Entries with a missing or blank name are skipped; e.g. name position, ascending false and
     * nullsLast true becomes the quoted position DESC NULLS LAST; if every entry is skipped no
     * ORDER BY is emitted.
     */
    private String orderBy(StructuredQuery query, Set<String> allowedColumns) {
        if (query == null || query.orderByColumns() == null || query.orderByColumns().isEmpty()) {
            return "";
        }
        List<String> terms = new ArrayList<>();
        for (Map<String, Object> sort : query.orderByColumns()) {
            Object rawName = sort.get("name");
            if (rawName == null || String.valueOf(rawName).isBlank()) {
                continue;
            }
            String name = String.valueOf(rawName);
            requireColumn(allowedColumns, name, "sort");
            // Only an explicit Boolean false sorts descending; a missing or non-boolean value
            // means ascending.
            boolean ascending = !Boolean.FALSE.equals(sort.get("ascending"));
            Object nullsLastRaw = sort.get("nullsLast");
            // A NULLS clause is added only when nullsLast is a real Boolean; otherwise DuckDB's
            // default null ordering applies.
            String nulls = nullsLastRaw instanceof Boolean nullsLast
                    ? " NULLS " + (nullsLast ? "LAST" : "FIRST")
                    : "";
            String expression = sortExpression(name);
            terms.add(expression + (ascending ? " ASC" : " DESC") + nulls);
        }
        return terms.isEmpty() ? "" : " ORDER BY " + String.join(", ", terms);
    }

    /**
     * _row_number is stored as VARCHAR, so it is cast to BIGINT to sort numerically; as text, "10"
     * would sort before "9".
     */
    private String sortExpression(String columnName) {
        if ("_row_number".equals(columnName)) {
            return "CAST(" + WhereQuerySqlBuilder.quoteIdentifier(columnName) + " AS BIGINT)";
        }
        return WhereQuerySqlBuilder.quoteIdentifier(columnName);
    }

    private int offset(StructuredQuery query) {
        // A missing or negative offset becomes 0.
        return query != null && query.offset() != null ? Math.max(query.offset(), 0) : 0;
    }

    private int pageSize(StructuredQuery query) {
        // A missing size gives 100, 0 is raised to 1, and 50000 is cut to 10000.
        int requested = query != null && query.pageSize() != null
                ? Math.max(query.pageSize(), 1)
                : DEFAULT_PAGE_SIZE;
        return Math.min(requested, MAX_PAGE_SIZE);
    }

    /**
     * Only base columns plus _row_number are loaded into the temp table; layer columns are only
     * reachable through the annotated view.
     */
    private List<String> tableColumns(DesktopTableDataset dataset) {
        List<String> columns = new ArrayList<>();
        columns.add("_row_number");
        dataset.columns().forEach(column -> columns.add(column.name()));
        return List.copyOf(columns);
    }

    /**
     * The set of names any projection, filter, sort or distinct request may use: _row_number, then
     * base and active layer columns.
     */
    private Set<String> allowedColumns(DesktopTableDataset dataset) {
        Set<String> columns = new LinkedHashSet<>();
        columns.add("_row_number");
        allColumns(dataset).forEach(column -> columns.add(column.name()));
        return Collections.unmodifiableSet(columns);
    }

    /**
     * _row_number is always VARCHAR; Map.copyOf gives up insertion order, which is fine because
     * the map is only used for lookups.
     */
    private Map<String, String> columnTypes(DesktopTableDataset dataset) {
        Map<String, String> types = new LinkedHashMap<>();
        types.put("_row_number", "VARCHAR");
        for (VcfTableColumn column : dataset.columns()) {
            types.put(column.name(), sqlType(column.type()));
        }
        return Map.copyOf(types);
    }

    /**
     * Any type not listed, including null-free unknown names, is stored as VARCHAR and appended
     * via toString.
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

    private void requireColumn(Set<String> allowedColumns, String column, String context) {
        // Null or unknown names throw IllegalArgumentException naming the context, such as
        // projection or sort.
        if (column != null && allowedColumns.contains(column)) {
            return;
        }
        throw new IllegalArgumentException("Unknown table column in " + context + ": " + column);
    }

    private List<ResponseRecordField> fields(DesktopTableDataset dataset) {
        List<ResponseRecordField> fields = new ArrayList<>();
        // Every field is reported with the same false flag, and _row_number is always reported as
        // STRING.
        fields.add(new ResponseRecordField("_row_number", "STRING", false));
        allColumns(dataset).forEach(column -> fields.add(new ResponseRecordField(
                column.name(),
                responseType(column.type()),
                false)));
        return List.copyOf(fields);
    }

    private ColumnConfigEntry toColumnConfigEntry(VcfTableColumn column) {
        return new ColumnConfigEntry(
                column.name(),
                column.type(),
                false,
                column.template(),
                column.label(),
                column.role(),
                column.description(),
                column.sortable(),
                column.filterable(),
                Map.of("value", widthFor(column), "unit", "PX"));
    }

    private List<Object> viewPresets(DesktopTableDataset dataset) {
        List<String> allColumns = allColumns(dataset).stream()
                .map(VcfTableColumn::name)
                .toList();
        // Non-VCF content gets a single all-fields preset; the VCF presets
        // only apply to VCF content.
        String contentType = dataset.semanticContentType();
        // Presets list columns from allColumns, which omits _row_number, so presets never set its
        // visibility.
        if (!"vcf-preview".equals(contentType)) {
            return List.of(viewPreset(
                    "local-interval-all",
                    "All fields",
                    1,
                    allColumns,
                    new LinkedHashSet<>(allColumns)));
        }
        // Each VCF preset marks as visible only those of its preferred columns that exist in this
        // dataset; the last preset shows everything.
        return List.of(
                viewPreset("local-vcf-essential", "Essential", 1, allColumns, visibleColumns(allColumns, essentialColumns())),
                viewPreset("local-vcf-annotation", "Annotation", 2, allColumns, visibleColumns(allColumns, annotationColumns())),
                viewPreset("local-vcf-quality", "Quality", 3, allColumns, visibleColumns(allColumns, qualityColumns())),
                viewPreset("local-vcf-all", "All materialized", 4, allColumns, new LinkedHashSet<>(allColumns)));
    }

    private Map<String, Object> viewPreset(String id,
                                           String name,
                                           int order,
                                           List<String> allColumns,
                                           Set<String> visibleColumns) {
        // Every column gets an entry with a visible flag, in combined-column order, so a preset
        // describes the full column list.
        List<Object> columnSettings = new ArrayList<>();
        for (String column : allColumns) {
            columnSettings.add(Map.of(
                    "columnId", column,
                    "visible", visibleColumns.contains(column)));
        }
        Map<String, Object> preset = new LinkedHashMap<>();
        preset.put("id", id);
        preset.put("name", name);
        preset.put("order", order);
        preset.put("columnSettings", columnSettings);
        return preset;
    }

    /**
     * Returns preferred columns that exist, in preferred order, e.g. preferred gene, foo with gene
     * available yields only gene.
     */
    private Set<String> visibleColumns(List<String> allColumns, List<String> preferredColumns) {
        Set<String> available = new LinkedHashSet<>(allColumns);
        Set<String> visible = new LinkedHashSet<>();
        for (String column : preferredColumns) {
            if (available.contains(column)) {
                visible.add(column);
            }
        }
        return visible;
    }

    /**
     * Names listed here that the dataset lacks are filtered out by visibleColumns, so the list may
     * name columns present in only some datasets.
     */
    private List<String> essentialColumns() {
        return List.of(
                "chromosome", "position", "id", "ref", "alt", "qual", "filter", "variantType",
                "gene", "consequence", "impact", "transcript", "exon", "hgvsc", "hgvsp", "clinSig",
                "info_somatic_score", "info_somatic_sign", "info_target_distance",
                "info_hc_dp", "info_hc_af",
                "info_fb_dp", "info_fb_af",
                "info_mu_dp", "info_mu_tlod",
                "sample", "genotype", "readDepth", "alleleDepthRef", "alleleDepthAlt", "genotypeQuality");
    }

    private List<String> annotationColumns() {
        return List.of(
                "chromosome", "position", "id", "ref", "alt", "filter", "annotationAllele", "gene", "geneId", "hgncId", "consequence", "impact",
                "featureType", "transcript", "biotype", "exon", "intron", "hgvsc", "hgvsp", "cdnaPosition",
                "cdsPosition", "proteinPosition", "aminoAcids", "existingVariation", "clinSig",
                "canonical", "mane", "maneSelect", "manePlusClinical", "ensp", "annotationSource", "pheno", "pubmed", "spliceRegion");
    }

    private List<String> qualityColumns() {
        return List.of(
                "chromosome", "position", "id", "ref", "alt", "qual", "filter", "variantType",
                "sample", "genotype", "readDepth", "alleleDepthRef", "alleleDepthAlt", "genotypeQuality",
                "info_dp", "info_af", "info_ac", "info_an", "info_mq", "info_qd", "info_fs", "info_sor",
                "info_hc_dp", "info_hc_af", "info_hc_mq", "info_hc_qd", "info_hc_fs", "info_hc_sor",
                "info_hc_mqranksum", "info_hc_readposranksum", "info_hc_baseqranksum",
                "info_fb_dp", "info_fb_af", "info_fb_ao", "info_fb_ro", "info_fb_mqm",
                "info_mu_dp", "info_mu_tlod", "info_mu_popaf", "info_mu_germq",
                "info_mu_strandaltfrv", "info_mu_strandaltrev", "info_mu_strandreffrv", "info_mu_strandrefrev");
    }

    private int widthFor(VcfTableColumn column) {
        // Pixel widths for known column names; anything else gets 140.
        return switch (column.name()) {
            case "position" -> 112;
            case "gene" -> 112;
            case "consequence" -> 184;
            case "transcript", "hgvsc", "hgvsp", "existingVariation" -> 192;
            case "annotationAllele" -> 120;
            case "impact" -> 120;
            case "exon" -> 120;
            case "intron" -> 120;
            case "clinSig" -> 120;
            case "alt", "ref", "qual", "filter" -> 96;
            default -> 140;
        };
    }

    private String responseType(String columnType) {
        // Array and any other types are reported as STRING, so clients see array columns as STRING
        // fields.
        return switch (columnType) {
            case "INTEGER" -> "INTEGER";
            case "FLOAT" -> "FLOAT";
            case "BOOLEAN" -> "BOOLEAN";
            default -> "STRING";
        };
    }
}
