/*
 * Serves genomic windows from an imported BED source, either by querying a Tabix index over the
 * BGZF file or by taking BigBed rows the caller has already decoded. Both paths validate the
 * coordinates first. window then materializes the rows into a new DuckDB table through
 * VcfMaterializationService, wraps it as a derived BedPreviewDataset that keeps the import's ids
 * and metadata, and registers it in BedDatasetRegistry. Each call creates a new window id, so
 * repeated requests for the same region produce separate datasets.
 */
package net.ralvoria.desktop.bed;

import htsjdk.tribble.readers.TabixReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.localfiles.LocalFileRegionRequest;
import net.ralvoria.desktop.localfiles.LocalFileRegionResponse;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;
import net.ralvoria.service.vcfbrowser.VcfTableColumn;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class BedIndexedRegionService {

    /**
     * Widest region accepted by validate, in bases.
     */
    private static final int MAX_WINDOW_BASES = 20_000_000;
    /**
     * Row ceiling per window; larger results are rejected, not truncated.
     */
    private static final int MAX_WINDOW_ROWS = 100_000;

    private final BedParsingService parser;
    private final VcfMaterializationService duckDb;
    private final BedDatasetRegistry registry;
    private final BedIndexingService indexing;

    public LocalFileRegionResponse loadRegion(BedPreviewDataset source,
                                              LocalFileRegionRequest request) {
        // The readiness check runs before the index path is fetched with orElseThrow.
        if (!indexing.textRegionReady(source)) {
            throw new IllegalArgumentException("Indexed regional access is not available for this BED source.");
        }
        validate(request.chromosome(), request.start(), request.end());
        var rows = new ArrayList<Map<String, Object>>();
        var indexPath = indexing.indexPath(source).orElseThrow().toString();
        try (var reader = new TabixReader(source.originalPath().toString(), indexPath)) {
            var chromosome = resolveChromosome(reader, request.chromosome());
            TabixReader.Iterator iterator = reader.query(chromosome, request.start(), request.end());
            String line;
            // A null iterator yields an empty window; the limit check runs before each add, so the
            // 100,001st row throws, and row numbers given to the parser start at 1.
            while (iterator != null && (line = iterator.next()) != null) {
                if (rows.size() >= MAX_WINDOW_ROWS) {
                    throw new IllegalArgumentException("Region contains more than " + MAX_WINDOW_ROWS + " rows; request a narrower region.");
                }
                rows.add(parser.parseRow(line, source.metadata().schema(), rows.size() + 1L));
            }
            return window(source, chromosome, request.start(), request.end(), request.label(),
                    source.columns(), rows);
        } catch (Exception e) {
            // Validation and row-limit errors pass through unchanged; any other failure, reader
            // errors included, is wrapped with its message.
            if (e instanceof IllegalArgumentException argument) throw argument;
            throw new IllegalArgumentException("Could not read indexed BED region: " + e.getMessage(), e);
        }
    }

    /**
     * Rows arrive already decoded, so this only validates, caps and stores them; a non-empty field
     * list in the request replaces the import schema for the window columns.
     */
    public LocalFileRegionResponse loadBigBedWindow(BedPreviewDataset source,
                                                    BigBedWindowRequest request) {
        if (!"bigbed".equals(source.metadata().format())) {
            throw new IllegalArgumentException("This import is not a BigBed source.");
        }
        validate(request.chromosome(), request.start(), request.end());
        var rows = request.rows() == null ? List.<Map<String, Object>>of() : request.rows();
        if (rows.size() > MAX_WINDOW_ROWS) {
            throw new IllegalArgumentException("Region contains more than " + MAX_WINDOW_ROWS + " rows; request a narrower region.");
        }
        var schema = request.fields() != null && !request.fields().isEmpty()
                ? new BedSchema("bigBed", "embedded", request.fields().size(), request.fields())
                : source.metadata().schema();
        return window(source, request.chromosome(), request.start(), request.end(),
                request.label(), schema.tableColumns(), rows);
    }

    private LocalFileRegionResponse window(BedPreviewDataset source,
                                           String chromosome,
                                           int start,
                                           int end,
                                           String requestedLabel,
                                           List<VcfTableColumn> columns,
                                           List<Map<String, Object>> rows) {
        // The status key appends this id to the import fingerprint, giving each window its own
        // cache entry.
        var windowId = "window-" + UUID.randomUUID();
        var databaseId = "local-bed-window:" + windowId;
        VcfMaterializationStatus status = duckDb.newStatus(source.metadata().cacheFingerprint() + "-" + windowId,
                (long) rows.size(), (long) rows.size());
        duckDb.materializeRows(status, columns, rows);
        var window = new BedPreviewDataset(source.importId(), source.samplePublicId(),
                source.sampleName(), source.sourceId(), databaseId, source.originalPath(), columns,
                List.of(), status, source.metadata());
        registry.registerDerivedDataset(window);
        // Without a non-blank label, e.g. chr1 from 100 to 200 gives "chr1:100-200".
        var label = requestedLabel != null && !requestedLabel.isBlank()
                ? requestedLabel.trim() : chromosome + ":" + start + "-" + end;
        return new LocalFileRegionResponse(databaseId, windowId, "region", label,
                chromosome, start, end, rows.size());
    }
    /**
     * Coordinates are half-open: start must be at least 0 and end strictly greater, so start 5
     * with end 5 fails; the width is computed in long, and 0 to 20,000,001 is one base too wide.
     */
    private void validate(String chromosome, Integer start, Integer end) {
        if (chromosome == null || chromosome.isBlank() || start == null || end == null) {
            throw new IllegalArgumentException("Chromosome, start and end are required for BED regional access.");
        }
        if (start < 0 || end <= start) {
            throw new IllegalArgumentException("BED region coordinates must satisfy 0 <= start < end.");
        }
        if (((long) end - start) > MAX_WINDOW_BASES) {
            throw new IllegalArgumentException("Region is too wide; request at most " + MAX_WINDOW_BASES + " bases.");
        }
    }

    /**
     * Tries the name as given, then with the "chr" prefix removed or added, e.g. "chr1" maps to
     * "1" when only that exists; with no match, the requested name is kept.
     */
    private String resolveChromosome(TabixReader reader, String requested) {
        if (reader.getChromosomes().contains(requested)) return requested;
        var alternate = requested.startsWith("chr") ? requested.substring(3) : "chr" + requested;
        return reader.getChromosomes().contains(alternate) ? alternate : requested;
    }
}
