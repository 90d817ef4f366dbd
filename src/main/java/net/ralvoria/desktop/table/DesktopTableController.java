/*
 * Exposes a sample's local table datasets over HTTP: column configuration, record search, lookup
 * by row id, distinct column values, and CSV or XLSX export. Each endpoint first resolves the
 * dataset through the private dataset helper, which checks the registry, the owning sample and the
 * genotype sample, then hands the work to VariantTableQueryEngine. The structured query body is
 * optional on every POST that takes one, so the engine gets null when it is absent. The
 * materialize endpoint validates the dataset but only reports that the operation is not supported.
 */
package net.ralvoria.desktop.table;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.table.core.DesktopTableDataset;
import net.ralvoria.desktop.table.core.VariantTableQueryEngine;
import net.ralvoria.desktop.table.dto.ResponseDistinctValues;
import net.ralvoria.desktop.table.dto.ResponseRecords;
import net.ralvoria.desktop.table.dto.StructuredQuery;
import net.ralvoria.desktop.table.dto.TableColumnConfigFile;

import org.springframework.http.HttpHeaders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api-x/v1/sample/{samplePublicId}/table/databases")
@RequiredArgsConstructor
public class DesktopTableController {

    /**
     * Only read here, through findByDatabaseId.
     */
    private final LocalDatasetRegistry registry;
    private final VariantTableQueryEngine queryEngine;

    @GetMapping("/columns")
    public TableColumnConfigFile columns(@PathVariable String samplePublicId,
                                         @RequestParam String databaseId,
                                         @RequestParam(required = false) String genotypeSample) {
        // genotypeSample is optional; when given, the dataset helper checks that the dataset
        // supports it before the engine runs.
        return queryEngine.columns(dataset(samplePublicId, databaseId, genotypeSample));
    }

    @PostMapping("/records/search")
    public ResponseRecords search(@PathVariable String samplePublicId,
                                  @RequestParam String databaseId,
                                  @RequestParam(required = false) String genotypeSample,
                                  @RequestBody(required = false) StructuredQuery query) {
        return queryEngine.search(dataset(samplePublicId, databaseId, genotypeSample), query);
    }

    @PostMapping("/records/by-row-id")
    public ResponseRecords byRowId(@PathVariable String samplePublicId,
                                   @RequestParam String databaseId,
                                   @RequestParam int rowId,
                                   @RequestParam(required = false) String genotypeSample,
                                   @RequestBody(required = false) StructuredQuery query) {
        // rowId is a required int query parameter, so Spring fails a missing or non-numeric value
        // during binding, before this method runs.
        return queryEngine.byRowId(dataset(samplePublicId, databaseId, genotypeSample), query, rowId);
    }

    @PostMapping("/records/distinct-values")
    public ResponseDistinctValues distinctValues(@PathVariable String samplePublicId,
                                                 @RequestParam String databaseId,
                                                 @RequestParam String column,
                                                 @RequestParam(defaultValue = "100") int maxDistinctValues,
                                                 @RequestParam(required = false) String genotypeSample) {
        // Unfiltered variant: passes null in place of a query, while distinctValuesFiltered
        // forwards the request body; maxDistinctValues defaults to 100.
        return queryEngine.distinctValues(dataset(samplePublicId, databaseId, genotypeSample), column, maxDistinctValues, null);
    }

    @PostMapping("/records/distinct-values-filtered")
    public ResponseDistinctValues distinctValuesFiltered(@PathVariable String samplePublicId,
                                                         @RequestParam String databaseId,
                                                         @RequestParam String column,
                                                         @RequestParam(defaultValue = "100") int maxDistinctValues,
                                                         @RequestParam(required = false) String genotypeSample,
                                                         @RequestBody(required = false) StructuredQuery query) {
        return queryEngine.distinctValues(dataset(samplePublicId, databaseId, genotypeSample), column, maxDistinctValues, query);
    }

    @PostMapping("/records/export-xlsx")
    public void exportXlsx(@PathVariable String samplePublicId,
                           @RequestParam String databaseId,
                           @RequestParam(required = false) String genotypeSample,
                           @RequestParam(required = false, defaultValue = "false") boolean force,
                           @RequestBody(required = false) StructuredQuery query,
                           HttpServletResponse response) throws IOException {
        // Content type and attachment headers are set before the engine writes, because a servlet
        // response can no longer change headers once its body is committed.
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setHeader(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"variants.xlsx\"");
        // Java evaluates arguments left to right, so an unknown dataset throws before the output
        // stream is obtained; force is passed to the engine unchanged.
        queryEngine.exportXlsx(dataset(samplePublicId, databaseId, genotypeSample), query, response.getOutputStream(), force);
    }

    @PostMapping("/records/export-csv")
    public void exportCsv(@PathVariable String samplePublicId,
                          @RequestParam String databaseId,
                          @RequestParam(required = false) String genotypeSample,
                          @RequestParam(required = false, defaultValue = "false") boolean force,
                          @RequestBody(required = false) StructuredQuery query,
                          HttpServletResponse response) throws IOException {
        // Same order as exportXlsx: headers first, then the engine streams CSV into the response.
        response.setContentType("text/csv");
        response.setHeader(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"variants.csv\"");
        queryEngine.exportCsv(dataset(samplePublicId, databaseId, genotypeSample), query, response.getOutputStream(), force);
    }

    @PostMapping("/columns/materialize")
    public Map<String, Object> materializeColumns(@PathVariable String samplePublicId,
                                                  @RequestParam String databaseId,
                                                  @RequestBody(required = false) Map<String, Object> request) {
        // Called only for its checks, with no genotype sample, so an unknown dataset or one from
        // another sample still throws; the result is discarded.
        dataset(samplePublicId, databaseId, null);
        // The requested columns are echoed back; a missing body or a missing 'columns' key yields
        // an empty list.
        Object columns = request == null ? List.of() : request.getOrDefault("columns", List.of());
        return Map.of(
                "accepted", false,
                "state", "not_supported_yet",
                "message", "Dynamic source column materialization is not implemented for local datasets.",
                "columns", columns
        );
    }

    private DesktopTableDataset dataset(String samplePublicId, String databaseId, String genotypeSample) {
        // A dataset registered under another sample gets the same 'Unknown' error as a missing id,
        // so one sample's URL cannot return another sample's dataset.
        DesktopTableDataset dataset = registry.findByDatabaseId(databaseId)
                .filter(found -> found.samplePublicId().equals(samplePublicId))
                .orElseThrow(() -> new IllegalArgumentException("Unknown local dataset: " + databaseId));
        // The dataset decides whether the requested genotype sample is allowed; a refusal stops
        // the request before any query runs.
        if (!dataset.supportsGenotypeSample(genotypeSample)) {
            throw new IllegalArgumentException("Genotype sample switching is not available for this local dataset: " + genotypeSample);
        }
        return dataset;
    }
}
