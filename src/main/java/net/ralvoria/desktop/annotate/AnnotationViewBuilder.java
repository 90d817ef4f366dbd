package net.ralvoria.desktop.annotate;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Builds a temporary read view that left-joins the base table with its
 * attached annotation layers.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class AnnotationViewBuilder {

    public static final String VIEW_NAME = "variants_annotated";

    private final AnnotationLayerStore store;

    /**
     * (Re)creates {@value VIEW_NAME} for the given layers.
     *
     * @param connection    connection onto the base DuckDB file
     * @param baseDuckDb    base database path (to resolve layer files)
     * @param baseTable     name of the base variants table/view
     * @param baseRowIdColumn the base row-id column
     * @param layers        attached layers, in attach order
     */
    public void prepare(Connection connection, Path baseDuckDb, String baseTable, String baseRowIdColumn,
                        List<AnnotationLayer> layers) throws SQLException {
        if (layers.isEmpty()) {
            // Nothing to join; no view is built.
            return;
        }
        // Each layer adds its columns after base.*, in attach order, so a later layer's columns
        // follow an earlier one's.
        StringBuilder select = new StringBuilder("SELECT base.*");
        StringBuilder from = new StringBuilder(quote(baseTable) + " AS base");

        try (Statement statement = connection.createStatement()) {
            for (AnnotationLayer layer : layers) {
                String alias = layer.attachAlias();
                Path layerPath = store.layerPath(baseDuckDb, layer.layerId());
                // Each layer file is attached read-only under its own alias; single quotes in the
                // path are doubled so the literal stays intact.
                statement.execute("ATTACH IF NOT EXISTS '" + escapeLiteral(layerPath.toAbsolutePath().toString())
                        + "' AS " + quote(alias) + " (READ_ONLY)");
                String layerRelation = quote(alias) + "." + quote("layer");
                // A LEFT JOIN keeps every base row; rows with no match in a layer get NULL for
                // that layer's columns.
                from.append("\nLEFT JOIN ").append(layerRelation).append(" AS ").append(quote(alias))
                        .append(" ON ").append(quote(alias)).append(".\"_row_id\" = base.")
                        .append(quote(baseRowIdColumn));
                for (AnnotationLayer.LayerColumn column : layer.columns()) {
                    String source = quote(alias) + "." + quote(column.sourceName());
                    // JSON-wrapped columns are turned into VARCHAR text, so the view exposes them
                    // as strings, not nested values.
                    String expression = column.jsonWrapped()
                            ? "CAST(to_json(" + source + ") AS VARCHAR)"
                            : source;
                    select.append(",\n       ").append(expression).append(" AS ").append(quote(column.name()));
                }
            }
            // As a TEMP view it belongs to this connection only, and a rebuild replaces the
            // previous definition.
            statement.execute("CREATE OR REPLACE TEMP VIEW " + quote(VIEW_NAME) + " AS\n"
                    + select + "\nFROM " + from);
        }
        log.debug("Built {} joining {} layer(s): {}", VIEW_NAME, layers.size(),
                layers.stream().map(AnnotationLayer::layerId).toList());
    }

    private static String quote(String identifier) {
        // Embedded double quotes are doubled, so a name like a"b becomes "a""b".
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static String escapeLiteral(String value) {
        return value.replace("'", "''");
    }
}
