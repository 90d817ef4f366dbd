/*
 * Defines the table operations run against a DesktopTableDataset: column configuration, filtered
 * search, lookup of one row by id, distinct values of a column up to a limit, counting matches,
 * and CSV or XLSX export to a stream. The configuration class builds a
 * DuckDbVariantTableQueryEngine given a maximum export row count.
 */
package net.ralvoria.desktop.table.core;

import java.io.IOException;
import java.io.OutputStream;

import net.ralvoria.desktop.table.dto.ResponseDistinctValues;
import net.ralvoria.desktop.table.dto.ResponseRecords;
import net.ralvoria.desktop.table.dto.StructuredQuery;
import net.ralvoria.desktop.table.dto.TableColumnConfigFile;

public interface VariantTableQueryEngine {

    TableColumnConfigFile columns(DesktopTableDataset dataset);

    ResponseRecords search(DesktopTableDataset dataset, StructuredQuery query);

    ResponseRecords byRowId(DesktopTableDataset dataset, StructuredQuery query, int rowId);

    ResponseDistinctValues distinctValues(DesktopTableDataset dataset, String column, int limit,
                                          StructuredQuery query);

    long countMatching(DesktopTableDataset dataset, StructuredQuery query);

    void exportXlsx(DesktopTableDataset dataset, StructuredQuery query, OutputStream output, boolean force)
            throws IOException;

    void exportCsv(DesktopTableDataset dataset, StructuredQuery query, OutputStream output, boolean force)
            throws IOException;
}
