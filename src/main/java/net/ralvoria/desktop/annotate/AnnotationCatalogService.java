package net.ralvoria.desktop.annotate;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.model.hub.AnnotationColumnDescription;
import net.ralvoria.model.hub.AnnotationDatabaseEntityCarrier;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.EnvironmentService;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Describes the annotation sources available to an analysis, and whether each
 * one can currently be used.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class AnnotationCatalogService {

    /**
     * Fixed identifier of the cloud base store that is described on each catalog call.
     */
    private static final AnnotationDatabaseIdentifier BASE = new AnnotationDatabaseIdentifier()
            .setOwner("@ralvoria").setName("base").setVersion("0.0.1");

    private final RalvoRiaClient ralvoRiaClient;
    private final EnvironmentService environmentService;

    /**
     * The selectable annotation sources, in display order. Currently this is the
     * cloud base store, marked available when the RalvoRia server can be reached.
     */
    public List<CatalogSource> catalog() {
        List<CatalogSource> sources = new ArrayList<>();
        sources.add(cloudBase());
        return List.copyOf(sources);
    }

    /** The cloud base store, as described by the RalvoRia server. */
    private CatalogSource cloudBase() {
        // No login is treated as anonymous use, which only affects the note text, not
        // availability.
        boolean loggedIn = environmentService.getLogin() != null;

        List<CatalogColumn> columns = List.of();
        String unavailable = null;
        // Any failure to describe the remote store marks the source unavailable with the reason,
        // and leaves the column list empty instead of propagating.
        try {
            AnnotationDatabaseEntityCarrier description = ralvoRiaClient.describeRemote(BASE);
            columns = toColumns(description);
        } catch (Exception e) {
            log.warn("Could not describe the cloud base annotation: {}", e.getMessage());
            unavailable = "Could not reach the RalvoRia server: " + e.getMessage();
        }

        // Only explain the anonymous daily limit when there is no genuine failure.
        String note = (unavailable == null && !loggedIn)
                ? "Free anonymous use, subject to a daily limit. Sign in for a higher limit."
                : null;

        // The source is reported as available only when the describe call succeeded. Login is not
        // required.
        return new CatalogSource("ralvoria-base", "RalvoRia cloud",
                "ACMG classification, gnomAD frequencies, ClinVar, and predicted consequences.",
                false, unavailable == null, unavailable, note, columns);
    }

    /**
     * Reshapes the described columns for display, suffixing each top-level
     * column name with <code>_base</code>.
     */
    private List<CatalogColumn> toColumns(AnnotationDatabaseEntityCarrier description) {
        // A missing description or column list yields no columns rather than an error.
        if (description == null || description.getColumns() == null) {
            return List.of();
        }
        List<CatalogColumn> columns = new ArrayList<>();
        for (AnnotationColumnDescription column : description.getColumns()) {
            // Only top-level names get the suffix, so "acmg" becomes "acmg_base". Nested children
            // keep their own names in toColumn.
            String name = column.getName() + "_base";
            columns.add(toColumn(column, name));
        }
        return List.copyOf(columns);
    }

    private CatalogColumn toColumn(AnnotationColumnDescription column, String name) {
        // A column counts as nested only if it has neither a type nor an element type and has at
        // least one child.
        boolean nested = column.getType() == null && column.getElementType() == null
                && CollectionUtils.isNotEmpty(column.getChildren());
        // The type is taken from the type, then the element type, and falls back to "STRUCT" when
        // both are null.
        String type = column.getType() != null ? String.valueOf(column.getType())
                : column.getElementType() != null ? String.valueOf(column.getElementType()) : "STRUCT";
        // Recurses through the children; a column that is not nested gets an empty child list even
        // if children are present.
        List<CatalogColumn> children = nested
                ? column.getChildren().stream().map(child -> toColumn(child, child.getName())).toList()
                : List.of();
        return new CatalogColumn(name, type, column.getDescription(), nested, column.getCategory(), children);
    }

    public record CatalogSource(String sourceId, String label, String description, boolean requiresLogin,
                                boolean available, String unavailableReason, String note,
                                List<CatalogColumn> columns) {}

    /**
     * One annotation column as offered for selection: its name, type, description,
     * category and, for a hierarchical (STRUCT) column, its nested sub-columns.
     */
    public record CatalogColumn(String name, String type, String description, boolean nested, String category,
                                List<CatalogColumn> children) {}
}
