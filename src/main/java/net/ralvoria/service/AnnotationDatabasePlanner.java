/*
 * Turns requested annotation database options into a plan of column selections, then applies that
 * plan to a DuckDB connection by dispatching each database on its type to
 * ParquetAnnotationService. plan is meant to run first, and its output feeds applyLocalDatabases
 * (variant, position, region, structural variant and CSQ-dependent transcript-position databases)
 * and applyTranscriptDatabases (transcript-position entries only). Beyond the injected service the
 * planner holds no state, so the same plan list can be passed to both apply methods.
 */
package net.ralvoria.service;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.AnnotateDatabaseField;
import net.ralvoria.cli.helper.AnnotationDatabaseOptions;
import net.ralvoria.model.hub.AnnotationDatabaseType;
import net.ralvoria.service.model.AnnotationColumnSelection;
import net.ralvoria.service.model.AnnotationDatabaseInfo;
import net.ralvoria.service.model.SelectedColumn;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.duckdb.DuckDBConnection;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class AnnotationDatabasePlanner  {
    private final ParquetAnnotationService parquetAnnotationService;

    /**
     * Keeps the database metadata and the user's options together with the computed column
     * selection, so the apply steps need not recompute anything.
     */
    public record PlannedAnnotationDatabase(AnnotationDatabaseInfo info,
            AnnotationDatabaseOptions options,
            AnnotationColumnSelection selection) {

        /**
         * Lists five transcript-keyed types; TRANSCRIPT_POSITION is the only one of them that the
         * apply methods below actually run.
         */
        public boolean isTranscriptBased() {
            return info.getType() == AnnotationDatabaseType.TRANSCRIPT_POSITION
                    || info.getType() == AnnotationDatabaseType.TRANSCRIPT
                    || info.getType() == AnnotationDatabaseType.TRANSCRIPT_CHANGE
                    || info.getType() == AnnotationDatabaseType.TRANSCRIPT_RANGE
                    || info.getType() == AnnotationDatabaseType.VARIANT_TRANSCRIPT;
        }
    }

    /**
     * Builds an annotation plan for the given list of requested databases.
     * This is a pure data transformation: no network, no I/O.
     */
    public List<PlannedAnnotationDatabase> plan(List<AnnotationDatabaseOptions> options) {
        List<PlannedAnnotationDatabase> plan = new ArrayList<>();
        // A null options list yields an empty plan; list order is kept, and it sets the order in
        // which databases are applied.
        for (AnnotationDatabaseOptions annotationDatabaseOptions : CollectionUtils.emptyIfNull(options)) {
            AnnotationDatabaseInfo annotationDatabaseInfo = annotationDatabaseOptions.getDatabaseInfo();
            AnnotationColumnSelection acsElement = new AnnotationColumnSelection();
            acsElement.setDatabase(annotationDatabaseInfo);
            Map<String, AnnotateDatabaseField> userRequestedFields = annotationDatabaseOptions.getFieldsMap();
            // Columns whose names start with an underscore are never selected, even when requested
            // by name.
            List<SelectedColumn> selectedColumns = annotationDatabaseInfo.getColumns().stream()
                    .filter(f -> !StringUtils.startsWith(f.getName(), "_"))
                    .map(f -> {
                        String columnOriginalName = f.getName();
                        // With any requested fields, only columns matched by name are kept; with a
                        // null or empty map every non-underscore column is kept under its own
                        // name. Example: columns a, b and _id with b requested as rename x select
                        // only b renamed to x.
                        if (MapUtils.isNotEmpty(userRequestedFields)) {
                            // The match is on each field's name, not on the map key; if two fields
                            // share a name the first one found wins.
                            var databaseFieldOptions = userRequestedFields.values().stream()
                                    .filter(urf -> urf.getName().equals(columnOriginalName))
                                    .findFirst()
                                    .orElse(null);
                            if (databaseFieldOptions == null) {
                                // Null marks an unrequested column and is removed by the nonNull
                                // filter below.
                                return null;
                            }
                            SelectedColumn sc = new SelectedColumn();
                            sc.setName(f.getName());
                            // A blank rename leaves the column with no rename, so it keeps its
                            // original name.
                            if (StringUtils.isNotBlank(databaseFieldOptions.getRename())) {
                                sc.setRename(databaseFieldOptions.getRename());
                            }
                            return sc;
                        }
                        SelectedColumn sc = new SelectedColumn();
                        sc.setName(f.getName());
                        return sc;
                    })
                    .filter(Objects::nonNull)
                    .toList();
            // Requested names that match no database column are simply absent from the selection.
            acsElement.setSelectedColumns(selectedColumns);
            plan.add(new PlannedAnnotationDatabase(annotationDatabaseInfo, annotationDatabaseOptions, acsElement));
        }
        return plan;
    }

    /**
     * Applies the local (Parquet) annotation databases to a DuckDB connection.
     * Transcript-position databases are applied only when the VCF carries CSQ data;
     * unsupported database types raise an exception.
     */
    public void applyLocalDatabases(DuckDBConnection conn, List<PlannedAnnotationDatabase> plan,
            boolean vcfHasCsqData, boolean remoteWillSupplyCsq, boolean lowMemory) throws SQLException {
        for (PlannedAnnotationDatabase db : plan) {
            switch (db.info().getType()) {
                // lowMemory reaches only the variant/position/region path.
                case VARIANT, POSITION, REGION -> parquetAnnotationService.annotateWithParquet(conn, db.info(), db.options(), lowMemory);
                case STRUCTURAL_VARIANT -> parquetAnnotationService.annotateWithParquetSv(conn, db.info(), db.options());
                // With CSQ data present the transcript annotation runs now. Without it, a database
                // the remote source will supply CSQ for is skipped quietly, and otherwise it is
                // skipped with a warning.
                case TRANSCRIPT_POSITION -> {
                    if (vcfHasCsqData) {
                        parquetAnnotationService.annotateWithParquetTranscript(conn, db.info(), db.options());
                    } else if (!remoteWillSupplyCsq) {
                        log.warn("Skipping annotation with database " + db.info().getIdentifier() + " as the VCF file does not contain transcript information (CSQ field).");
                    }
                }
                // These types, and any unlisted one, throw an unchecked exception that stops the
                // loop: later databases in the plan are not applied, while earlier ones stay
                // applied to the connection.
                case GENE_HGNC, TRANSCRIPT_RANGE, VARIANT_TRANSCRIPT, TRANSCRIPT, TRANSCRIPT_CHANGE ->
                    throw new RuntimeException("Annotation database type not yet implemented: " + db.info().getType());
                default -> throw new RuntimeException("Annotation database type not yet implemented: " + db.info().getType());
            }
        }
    }

    /**
     * Applies only transcript-based databases to a DuckDB connection.
     */
    public void applyTranscriptDatabases(DuckDBConnection conn, List<PlannedAnnotationDatabase> plan) throws SQLException {
        for (PlannedAnnotationDatabase db : plan) {
            switch (db.info().getType()) {
                // Unlike applyLocalDatabases, there is no CSQ check here, so the connection is
                // expected to already carry the transcript data.
                case TRANSCRIPT_POSITION -> parquetAnnotationService.annotateWithParquetTranscript(conn, db.info(), db.options());
                case TRANSCRIPT_RANGE, VARIANT_TRANSCRIPT, TRANSCRIPT, TRANSCRIPT_CHANGE ->
                    throw new RuntimeException("Annotation database type not yet implemented: " + db.info().getType());
                // Non-transcript types are ignored, which lets the full plan be passed in
                // unchanged.
                default -> { }
            }
        }
    }
}
