package net.ralvoria.desktop.annotate;

import java.util.List;

import net.ralvoria.service.vcfbrowser.VcfTableColumn;

/// One annotation layer persisted as its own DuckDB file next to the base import.
///
/// A layer whose source was cut short by the quota stays usable for the rows it covers.
public record AnnotationLayer(
        String layerId,
        String sourceId,
        String sourceVersion,
        String label,
        List<AnnotationLayer.LayerColumn> columns,
        long rowsAnnotated,
        String createdAt) {

    /**
     * Null becomes an empty list and other lists are copied, so columns is never null.
     */
    public AnnotationLayer {
        columns = columns == null ? List.of() : List.copyOf(columns);
    }

    /// @param name final user-visible column name (source name plus requested suffix, uniquified)
    /// @param sourceName raw column name in the annotation source table
    /// @param duckDbType DuckDB column type as described by the source table
    /// @param jsonWrapped `true` when the column is served JSON-wrapped because its original type
    ///        has no flat table equivalent
    /// @param tableColumn virtual-table metadata describing the column for the frontend
    public record LayerColumn(
            String name,
            String sourceName,
            String duckDbType,
            boolean jsonWrapped,
            VcfTableColumn tableColumn) {
    }

    /// Unique attach alias used when joining this layer into queries.
    public String attachAlias() {
        // Any character outside letters, digits and underscore becomes an underscore, e.g. layer
        // id "clinvar-2" gives alias "ann_clinvar_2".
        return "ann_" + layerId.replaceAll("[^a-zA-Z0-9_]", "_");
    }

    public List<VcfTableColumn> tableColumns() {
        return columns.stream().map(LayerColumn::tableColumn).toList();
    }
}
