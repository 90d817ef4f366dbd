/*
 * Writes the output of an annotation run from a DuckDB connection holding the `variants`
 * annotation table, the `cpra` table (chr, pos, ref, alt) and `flat_columns`. `write` chooses
 * between two paths. When no output VCF and no JSON is requested, the table outputs are streamed
 * from one joined query. Otherwise the input VCF is scanned again, and each split variant is
 * matched against the next row of a query ordered by `_row_id`. On that path a row id or
 * coordinate mismatch, or unequal counts on either side, stops the run with an
 * IllegalStateException. Both paths fill a map reused for each row, pass it to the writers, report
 * progress every 1000 rows and close the table writers in `finally`.
 */
package net.ralvoria.service;

import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.variantcontext.writer.Options;
import htsjdk.variant.variantcontext.writer.VariantContextWriter;
import htsjdk.variant.variantcontext.writer.VariantContextWriterBuilder;
import htsjdk.variant.vcf.VCFHeader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.VcfAnnotationArguments;
import net.ralvoria.service.model.ColumnsDescriptions;
import net.ralvoria.service.model.TableColumn;
import net.ralvoria.service.model.VcfFileInfo;
import net.ralvoria.service.vcfio.VcfFileScanner;
import net.ralvoria.vcftable.writer.DataframeWriter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.duckdb.DuckDBConnection;
import org.springframework.stereotype.Component;

/**
 * Lombok generates a constructor over the four final fields, which Spring uses to inject them.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class VcfOutputPassService {

    private final VcfAnnotationOutputService outputService;
    private final DuckDbHelper duckDbHelper;
    private final VariantSplitter variantSplitter;
    private final ProgressCounter progressCounter;

    /**
     * Whether any table output format was requested.
     */
    static boolean anyTableOutputRequested(VcfAnnotationArguments arguments) {
        // A blank or null path counts as not requested, so setting only a JSON path is enough to
        // make this true.
        return StringUtils.isNotBlank(arguments.getOutputTsvPath())
                || StringUtils.isNotBlank(arguments.getOutputJsonPath())
                || StringUtils.isNotBlank(arguments.getOutputXlsxPath());
    }

    /**
     * The second scan of the input VCF can be skipped when no output VCF is requested, at least one table
     * output is requested, and that output is not JSON; the tables are then written from the database alone.
     */
    static boolean canSkipVcfRescan(File outputVcf, VcfAnnotationArguments arguments) {
        // Worked cases: no output VCF with only a TSV path gives true; no output VCF with TSV and
        // JSON paths gives false; any non-null output VCF gives false whatever tables are asked
        // for.
        return outputVcf == null
                && anyTableOutputRequested(arguments)
                && StringUtils.isBlank(arguments.getOutputJsonPath());
    }

    /**
     * Both branches build and close their own table writers, so calling this once per connection
     * is enough; the caller passes null for `outputVcf` when no annotated VCF is wanted.
     */
    void write(File effectiveVcf, DuckDBConnection conn, ColumnsDescriptions columns,
               VcfFileInfo vcfSummary, File outputVcf, VcfAnnotationArguments arguments) throws Exception {
        if (canSkipVcfRescan(outputVcf, arguments)) {
            writeAnnotatedOutputFromTableOnly(conn, columns, vcfSummary, arguments);
            return;
        }
        // Otherwise re-scan the source VCF alongside the annotation table.
        writeAnnotatedOutput(effectiveVcf, conn, columns, vcfSummary, outputVcf, arguments);
    }

    /**
     * Second pass of the pipeline. Re-scans the VCF and walks the annotation table (ordered by _row_id) in
     * lockstep with the scanner. Each split variant is cross-checked against the current table row, and a
     * trailing-row check after the scan catches a table with more rows than variants. Produces the annotated
     * VCF and/or the table outputs.
     */
    void writeAnnotatedOutput(File effectiveVcf, DuckDBConnection conn, ColumnsDescriptions columns,
                              VcfFileInfo vcfSummary, File outputVcf, VcfAnnotationArguments arguments) throws Exception {
        var writers = outputService.buildTableWriters(arguments, columns);
        // With no output VCF the resource is null, and try-with-resources skips closing a null
        // resource. Unsetting INDEX_ON_THE_FLY stops htsjdk from building an index while writing.
        // ALLOW_MISSING_FIELDS_IN_HEADER lets records carry keys the header does not declare.
        try (var vcfWriter = outputVcf != null
                ? new VariantContextWriterBuilder()
                        .unsetOption(Options.INDEX_ON_THE_FLY)
                        .setOption(Options.ALLOW_MISSING_FIELDS_IN_HEADER)
                        .setOutputFile(outputVcf)
                        .build()
                : (VariantContextWriter) null
        ) {
            // In trace mode the `variants` table is exported to a JSON file before the query runs,
            // so the dump shows the table as the first pass left it.
            if (log.isTraceEnabled()) {

                Files.deleteIfExists(Path.of("/tmp/debug_rows.ndjson"));
                duckDbHelper.exportTableToJsonFile("variants", new File("/tmp/spdi_final.json"), conn);
            }
            try (var stmt = conn.createStatement()) {
                // ORDER BY `_row_id` is what makes the lockstep walk possible. The LEFT JOIN keeps
                // every annotation row even when `cpra` has no match, in which case the `_cpra_*`
                // columns are null and the coordinate check below fails. The placeholders are
                // replaced with the fixed table names before execution.
                var spdiTableSql = """
                        SELECT v.* EXCLUDE (_seq, _pos, _del, _ins, _end, _svtype),
                               c.chr AS _cpra_chr, c.pos AS _cpra_pos, c.ref AS _cpra_ref, c.alt AS _cpra_alt
                        FROM #{TABLE_SPDI} v
                        LEFT JOIN #{TABLE_CPRA} c ON c._row_id = v._row_id
                        ORDER BY v._row_id;
                        """.replace("#{TABLE_SPDI}", "variants")
                        .replace("#{TABLE_CPRA}", "cpra");

                if (log.isTraceEnabled()) {
                    log.trace("SPDI select SQL: " + spdiTableSql);
                }
                var rsSpdiTable = stmt.executeQuery(spdiTableSql);
                var metaData = rsSpdiTable.getMetaData();

                // Collects the column names this query actually returned, so the mapping step can
                // be told which columns exist.
                var columnCount = metaData.getColumnCount();
                Set<String> presentColumns = new HashSet<>();
                for (var i = 1; i <= columnCount; i++) {
                    presentColumns.add(metaData.getColumnName(i));
                }

                // One map is reused for every variant and cleared per row, which avoids allocating
                // a map per record.
                Map<String, Object> availableData = new HashMap<>(256);

                var stopWatch = StopWatch.createStarted();
                // A one-element array, because the per-variant lambda can only capture effectively
                // final locals yet must increment this count.
                long[] sourceRecordCounter = new long[] {0L};

                // The header callback runs before any variant. It adds the annotation column
                // definitions and writes the header, which must precede any `vcfWriter.add`. It
                // then returns the callback applied to each split variant.
                new VcfFileScanner(variantSplitter).scan(effectiveVcf.toPath(), 1L, header -> {
                    outputService.addAnnotationColumnsToHeader(header, columns, arguments);

                    if (header.getNGenotypeSamples() > 1) {
                        log.warn("Currently I handle only one sample in VCF file, so only first one will be present.");
                    }
                    if (vcfWriter != null) {
                        outputService.addVersionMetaDataLine(header);
                        vcfWriter.writeHeader(new VCFHeader(header));
                    }

                    return variant -> {
                        // Counted only for variants flagged `firstOfSource()`. `rowId` advances
                        // per split variant, so this count can lag behind it.
                        if (variant.firstOfSource()) {
                            sourceRecordCounter[0]++;
                        }

                        // Each variant consumes exactly one result row. Running out of rows means
                        // the first pass produced fewer rows than this scan yields.
                        if (!rsSpdiTable.next()) {
                            throw correlationFailure(("More biallelic variants than rows in the annotation table "
                                    + "(row_id=%d); variant: %s").formatted(variant.rowId(), variant.splitVariant()));
                        }
                        long tableRowId = rsSpdiTable.getLong(TableColumn.ROW_NUMBER.getName());
                        if (tableRowId != variant.rowId()) {
                            throw correlationFailure(("VCF pass-1/pass-2 correlation lost: annotation table row_id=%d "
                                    + "does not match expected row_id=%d for the variant re-derived from the VCF (%s).")
                                    .formatted(tableRowId, variant.rowId(), variant.splitVariant()));
                        }

                        var sv = variant.splitVariant();

                        var tableChr = rsSpdiTable.getString("_cpra_chr");
                        var tablePos = rsSpdiTable.getInt("_cpra_pos");
                        var tableRef = rsSpdiTable.getString("_cpra_ref");
                        var tableAlt = rsSpdiTable.getString("_cpra_alt");

                        // A null `_cpra_pos` reads as 0 through `getInt`, so a missing `cpra` row
                        // always fails here. Example: a table row with chr1:100 A>G against a
                        // re-scanned chr1:100 A>T throws with both descriptions in the message.
                        if (!Objects.equals(tableChr, sv.getContig())
                                || tablePos != sv.getStart()
                                || !Objects.equals(tableRef, sv.getReference().getBaseString())
                                || !Objects.equals(tableAlt, sv.getAlternateAllele(0).getBaseString())) {
                            throw correlationFailure(("VCF pass-1/pass-2 correlation lost at row_id=%d: table has "
                                    + "%s:%d %s>%s but re-scanned VCF has %s:%d %s>%s.")
                                    .formatted(variant.rowId(),
                                            tableChr, tablePos, tableRef, tableAlt,
                                            sv.getContig(), sv.getStart(), sv.getReference().getBaseString(),
                                            sv.getAlternateAllele(0).getBaseString()));
                        }

                        // Clearing first ensures no key from the previous variant survives into
                        // this row.
                        availableData.clear();
                        // First copy the attributes of the split variant...
                        availableData.putAll(sv.getAttributes());
                        // ...then overwrite them with the values from the annotation table
                        ResultSetUtils.resultSetElementToMap(rsSpdiTable, columns, presentColumns, availableData);

                        // The annotated context is built from the split variant and its source
                        // record, so source-level data is available for the output record.
                        if (vcfWriter != null) {
                            VariantContext annotatedVc = outputService.buildAnnotatedVariantContext(
                                    sv, variant.sourceVariant(), availableData, columns, arguments);
                            vcfWriter.add(annotatedVc);
                        }

                        if (!writers.isEmpty()) {
                            outputService.writeToTableWriters(sv, availableData, writers);
                        }

                        // Progress is reported every 1000 row ids. `Math.toIntExact` throws
                        // ArithmeticException if a row id exceeds the int range.
                        if (variant.rowId() % 1000L == 0) {
                            reportSpeed(vcfSummary.getEntriesCount(), (int) sourceRecordCounter[0],
                                    Math.toIntExact(variant.rowId()), stopWatch, "Writing VCF");
                        }
                        return true;
                    };
                });

                stopWatch.stop();

                // Runs after the scan has consumed every variant. A remaining row means the table
                // has more rows than the VCF re-derived, which the per-variant check cannot
                // detect.
                if (rsSpdiTable.next()) {
                    throw correlationFailure(("Fewer biallelic variants than rows in the annotation table: pass 1 "
                            + "produced at least one more row than pass 2 re-derived from the VCF (first unconsumed "
                            + "row_id=%d).").formatted(rsSpdiTable.getLong(TableColumn.ROW_NUMBER.getName())));
                }
            }
        } catch (Exception e) {
            // Logs and rethrows unchanged. The VCF writer is already closed by try-with-resources
            // at this point, and the table writers are closed in `finally` on both success and
            // failure.
            log.error("Fatal error", e);
            throw e;
        } finally {
            for (var dfWriter : writers) {
                dfWriter.close();
            }
        }
    }

    /**
     * Writes the table outputs straight from the annotation table joined with {@code cpra} and
     * {@code flat_columns}, without re-reading the input VCF. Annotation columns go through
     * {@link ResultSetUtils#resultSetElementToMap}, the same call the VCF re-scan path makes; the flat fields are
     * read from the joined row.
     */
    void writeAnnotatedOutputFromTableOnly(DuckDBConnection conn, ColumnsDescriptions columns,
                                           VcfFileInfo vcfSummary,
                                           VcfAnnotationArguments arguments) throws Exception {
        // The same table writers as the re-scan path, but here they receive a plain map of flat
        // fields instead of a split VariantContext.
        var writers = outputService.buildTableWriters(arguments, columns);
        try (Statement stmt = conn.createStatement()) {
            // chr/pos/ref/alt come from cpra; the other flat fields from flat_columns.
            var sql = """
                        SELECT v.* EXCLUDE (_seq, _pos, _del, _ins, _end, _svtype),
                               c.chr AS chr, c.pos AS pos, c.ref AS ref, c.alt AS alt,
                               f.qual AS qual, f.filter AS filter, f.id AS id, f.zygosity AS zygosity,
                               f.alt_depth AS alt_depth, f.ref_depth AS ref_depth, f.depth AS depth, f.VAF AS VAF
                        FROM %s v
                        LEFT JOIN %s c ON c._row_id = v._row_id
                        LEFT JOIN %s f ON f._row_id = v._row_id
                        ORDER BY v._row_id;
                        """
                    .formatted("variants", "cpra", "flat_columns");
            if (log.isTraceEnabled()) {
                log.trace("Table-only select SQL: " + sql);
            }
            var rs = stmt.executeQuery(sql);
            var metaData = rs.getMetaData();

            Set<String> presentColumns = new HashSet<>();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                presentColumns.add(metaData.getColumnName(i));
            }

            // Flat fields written for every row, even when null.
            var unconditionalFlatNames = Set.of("chr", "pos", "ref", "alt", "qual", "filter", "id", "zygosity");
            // Depth / VAF fields written only when the row has a value.
            var conditionalFlatNames = Set.of("alt_depth", "ref_depth", "depth", "VAF");

            Map<String, Object> availableData = new HashMap<>(256);
            var stopWatch = StopWatch.createStarted();
            long rowCount = 0L;
            while (rs.next()) {
                rowCount++;
                availableData.clear();

                // Unlike `availableData`, a fresh map is made for each row, so conditional keys
                // cannot carry over from a previous row.
                var flatColumns = new HashMap<String, Object>(8);
                for (var name : unconditionalFlatNames) {
                    flatColumns.put(name, rs.getObject(name));
                }
                for (var name : conditionalFlatNames) {
                    Object value = rs.getObject(name);
                    if (value != null) {
                        flatColumns.put(name, value);
                    }
                }
                // Receives the same present-column set as the re-scan path, so annotation values
                // are mapped identically in both paths.
                ResultSetUtils.resultSetElementToMap(rs, columns, presentColumns, availableData);

                outputService.writeToTableWriters(flatColumns, availableData, writers);

                // `rowCount` serves as both processed and affected count because this path has no
                // separate source-record counter.
                if (rowCount % 1000L == 0) {
                    reportSpeed(vcfSummary.getEntriesCount(), (int) rowCount, (int) rowCount,
                            stopWatch, "Writing tables");
                }
            }
            stopWatch.stop();
        } catch (Exception e) {
            log.error("Fatal error", e);
            throw e;
        } finally {
            for (var dfWriter : writers) {
                dfWriter.close();
            }
        }
    }

    /**
     * Logs a pass-1/pass-2 correlation violation and returns the exception for the caller to throw.
     */
    private IllegalStateException correlationFailure(String message) {
        // Logged here at error level so the specific message is recorded before the generic "Fatal
        // error" log in the caller's catch block.
        log.error(message);
        return new IllegalStateException(message);
    }

    /**
     * Speed is rows per second since the stopwatch started. Example: 4000 processed in 2000 ms
     * gives 2000/s. With total 80000, 76000 remain, so eta = 38 s, shown as "0:38", and percentage
     * is 5.0%.
     */
    private void reportSpeed(long total, int processedCount, int affectedCount, StopWatch stopWatch, String action) {
        var processingTime = stopWatch.getTime(TimeUnit.MILLISECONDS);
        int processingSpeed = processingTime > 0
                ? (int)(1000L * processedCount / processingTime)
                : 0;

        // ETA calculation
        var remainingCount = total - processedCount;
        // Eta is -1 until a speed exists. It is truncated to whole seconds, and an eta of 0 also
        // prints "N/A" because the check is `eta > 0`.
        var eta = processingSpeed > 0 ? remainingCount / processingSpeed : -1;

        // An eta of 125 s formats as "2:05": whole minutes from `toMinutes`, then the remainder
        // modulo 60 padded to two digits.
        var etaFormatted = eta > 0
                ? "%d:%02d".formatted(
                    TimeUnit.SECONDS.toMinutes(eta),
                    eta % 60)
                : "N/A";

        // Progress percentage
        double percentage = (double) processedCount / (double) total * 100.0;

        progressCounter.display(affectedCount,
                "%s -- Processing next batch of variants. Speed: %d entries/sec. Done: %d/%d (%.1f%%). ETA(m:s): %s"
                        .formatted(action, processingSpeed, processedCount, total, percentage, etaFormatted));
    }
}
