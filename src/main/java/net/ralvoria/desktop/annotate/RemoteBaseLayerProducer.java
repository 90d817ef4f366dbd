/*
 * Builds the cloud base annotation layer by sending the target's variants through the remote
 * annotation service, then adds the requested struct sub-fields as plain columns on the output
 * table. produce moves the progress object through the FETCHING phase and then the JOINING phase,
 * and the remote callback feeds done and total counts into it. After the remote step fills the
 * output table, materializeStructSelections rebuilds that table in place with the extra columns.
 * STRUCT_MATCHES decides which struct-list columns can be unnested and which field is matched
 * against which sibling column.
 */
package net.ralvoria.desktop.annotate;

import am.ralvoria.utils.variant.id.GenomeVersion;

import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.VcfAnnotationArguments;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.RemoteAnnotationService;
import net.ralvoria.service.annotate.AnnotationTarget;

import org.springframework.stereotype.Component;

/**
 * Produces the {@code ralvoria-base} layer from the cloud RalvoRia annotation API
 * through {@link RemoteAnnotationService}.
 *
 * <p>Dotted selections from struct columns (for example
 * {@code acmg_by_gene_base.gene_symbol}) are added as scalar columns taken
 * from the first struct element whose match field equals the variant's
 * sibling match column.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class RemoteBaseLayerProducer implements AnnotationLayerProducer {

    public static final String SOURCE_ID = "ralvoria-base";

    private final RemoteAnnotationService remoteAnnotationService;
    private final EnvironmentService environmentService;

    @Override
    public boolean supports(String sourceId) {
        // Only this one source id is handled; the caller picks a producer by asking supports.
        return SOURCE_ID.equals(sourceId);
    }

    @Override
    public long produce(AnnotationTarget target, String sourceId, List<String> requestedColumns,
                        GenomeVersion genome, Path tempDir, AnnotationJobStatus.SourceProgress progress)
            throws Exception {
        // A missing login does not stop the run; the remote call still goes ahead with a null
        // username.
        if (environmentService.getLogin() == null) {
            log.debug("Cloud annotation requested without being logged in; proceeding anonymously (rate-limited).");
        }
        progress.phase(AnnotationJobStatus.Phase.FETCHING);
        VcfAnnotationArguments arguments = new VcfAnnotationArguments()
                .setUsername(environmentService.getLogin())
                .setApiKey(environmentService.getApiKey())
                .setHost(environmentService.getHost());

        // The callback overwrites the progress counts and message on each report, so the last
        // report the service makes is the one that stays.
        remoteAnnotationService.applyRemote(target, arguments, genome, tempDir, (done, total) -> {
            progress.progress(done, total);
            progress.message("Annotated " + done + " of " + total + " variants");
        });

        progress.phase(AnnotationJobStatus.Phase.JOINING);
        materializeStructSelections(target, requestedColumns);
        // Returns the processed count held by the progress object, which the callback above set
        // through progress(done, total).
        return progress.getProcessed();
    }

    /** Struct-list columns, with the struct field matched against a sibling column. */
    private static final Map<String, StructMatch> STRUCT_MATCHES = Map.of(
            "acmg_by_gene_base", new StructMatch("gene_symbol", "gene_symbol_base"),
            "consequences_base", new StructMatch("transcript", "transcript_base"));

    private record StructMatch(String structMatchField, String siblingMatchColumn) {
    }

    /** Unnests selected struct-list sub-fields into scalar columns. */
    private void materializeStructSelections(AnnotationTarget target, List<String> requestedColumns)
            throws SQLException {
        // With no requested columns the output table is left exactly as the remote step wrote it.
        if (requestedColumns == null || requestedColumns.isEmpty()) {
            return;
        }
        Set<String> seen = new LinkedHashSet<>();
        List<String> addedColumns = new ArrayList<>();
        for (String requested : requestedColumns) {
            StructColumnSelection.Selection selection = StructColumnSelection.parse(requested).orElse(null);
            // Plain column names parse to empty and are skipped here. Duplicates are found by
            // their materialized name, so "consequences_base.transcript" asked for twice adds only
            // one column.
            if (selection == null || !seen.add(selection.materializedName())) {
                continue;
            }
            // Only a parent listed in STRUCT_MATCHES can be unnested; a parent that is not listed
            // is logged and dropped without failing the job.
            StructMatch match = STRUCT_MATCHES.get(selection.parent());
            if (match == null) {
                log.warn("Ignoring struct selection for an unsupported column: {}", requested);
                continue;
            }
            // For "acmg_by_gene_base.gene_symbol" this builds list_filter("acmg_by_gene_base", x
            // -> x."gene_symbol" = "gene_symbol_base")[1]."gene_symbol" AS
            // "acmg_by_gene_base__gene_symbol". It keeps the list elements whose match field
            // equals the row's sibling column and takes the first one, since DuckDB lists start at
            // index 1.
            addedColumns.add(String.format(
                    "list_filter(%s, x -> x.%s = %s)[1].%s AS %s",
                    quote(selection.parent()),
                    quote(match.structMatchField()),
                    quote(match.siblingMatchColumn()),
                    quote(selection.child()),
                    quote(selection.materializedName())));
        }
        if (addedColumns.isEmpty()) {
            return;
        }
        // Rebuild the output table in place with the unnested columns added.
        String outputTable = target.outputTable();
        // The table is rebuilt from itself with SELECT *, so every existing column keeps its place
        // and the new columns are added at the end.
        String sql = "CREATE OR REPLACE TABLE " + outputTable + " AS SELECT *, "
                + String.join(", ", addedColumns) + " FROM " + outputTable;
        log.trace("Struct-unnest SQL: {}", sql);
        try (Statement statement = target.conn().createStatement()) {
            statement.execute(sql);
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
