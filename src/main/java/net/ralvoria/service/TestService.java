/*
 * Annotates a VCF file in three steps. It loads the records into a DuckDB table keyed by SPDI
 * columns, left-joins that table with a directory of Parquet annotation files, and writes a new
 * VCF in which each record carries the joined columns as INFO attributes. duck drives the whole
 * flow on one connection: it fills the table, calls annotateWithParquet (which replaces the table
 * in place), then reads the VCF again and pairs joined rows with records by row number. clinvar
 * separately loads a ClinVar VCF into a table and exports it to Parquet.
 */
package net.ralvoria.service;

import htsjdk.samtools.util.CloseableIterator;
import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.variantcontext.VariantContextBuilder;
import htsjdk.variant.variantcontext.writer.Options;
import htsjdk.variant.variantcontext.writer.VariantContextWriter;
import htsjdk.variant.variantcontext.writer.VariantContextWriterBuilder;
import htsjdk.variant.vcf.VCFFileReader;
import htsjdk.variant.vcf.VCFHeader;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.service.model.SeqPosDelIns;
import net.ralvoria.service.model.TableColumn;
import net.ralvoria.service.model.TablePrimaryKey;
import net.ralvoria.vcftable.ColumnType;

import org.apache.commons.lang3.time.StopWatch;
import org.duckdb.DuckDBAppender;
import org.duckdb.DuckDBConnection;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class TestService {
  private final ProgressCounter progressCounter;
  private final DuckDbHelper duckDbHelper;
  private final ApiConverter apiConverter;

  /**
   * Returns "OK" even when a SQLException was caught and printed. Both reads of vcfFile must yield
   * the same records in the same order, because output rows are paired with records by position.
   */
  public String duck(File vcfFile) {
    try (DuckDBConnection conn = duckDbHelper.createConnection()) {
      String tableName = "vcf";
      // The column order fixed here sets the order of the appender calls below: row number,
      // sequence, 0-based position, deleted bases, inserted bases.
      conn.createStatement().execute(String.format("CREATE TABLE %s (%s %s, %s %s, %s %s, %s %s, %s %s)", tableName,
          TableColumn.ROW_NUMBER.getName(), TableColumn.ROW_NUMBER.getType(),
          TableColumn.SEQ.getName(), TableColumn.SEQ.getType().toString(),
          TableColumn.POS0.getName(), TableColumn.POS0.getType().toString(),
          TableColumn.DEL.getName(), TableColumn.DEL.getType().toString(),
          TableColumn.INS.getName(), TableColumn.INS.getType().toString()));
      progressCounter.display(0, "Creating table " + tableName);
      try (DuckDBAppender appender = conn.createAppender("main", tableName)) {
        int rowNumber = 0;
        try (VCFFileReader reader = new VCFFileReader(vcfFile, false)) {
          for (var it = reader.iterator(); it.hasNext(); ) {
            VariantContext vc = it.next();
            SeqPosDelIns spdi = apiConverter.toSpdi(vc);
            appender.beginRow();
            // rowNumber is the record's position in the file, starting at 0. It is the only link
            // between a joined row and its VCF record later on.
            appender.append(rowNumber);
            appender.append(spdi.seq());
            appender.append(spdi.pos0());
            appender.append(spdi.del());
            appender.append(spdi.ins());
            appender.endRow();
            // Progress is reported on rows 0, 10000, 20000 and so on, before the counter advances.
            if (rowNumber % 10000 == 0) {
              progressCounter.display(rowNumber, "Reading VCF");
            }
            rowNumber++;
          }
        }
      }
      // After this call the table named vcf holds the joined rows. There can be several rows per
      // row number when more than one annotation row matches a key.
      annotateWithParquet(conn, "/wum/pio/annotatios/parquet/_hg38-spdi/dbnsfp_4_3a");
      progressCounter.display(2, "Joined, saving");
      File outputVcf = new File("/tmp/output_annoated.vcf");
      try (VCFFileReader vcfReader = new VCFFileReader(vcfFile, false);
           VariantContextWriter vcfWriter = (outputVcf != null) ?
               new VariantContextWriterBuilder()
                   .unsetOption(Options.INDEX_ON_THE_FLY)
                   .setOption(Options.ALLOW_MISSING_FIELDS_IN_HEADER)
                   .setOutputFile(outputVcf).build() : null) {
        // Iterate over the VCF and SQL rows in parallel
        CloseableIterator<VariantContext> vcfIterator = vcfReader.iterator();
        var header = vcfReader.getFileHeader();
        // The writer builds no index and accepts attributes the header does not declare. This
        // matters because the copied header gains no INFO lines for the joined columns.
        vcfWriter.writeHeader(new VCFHeader(header));
        // Iterate over SQL rows
        try (Statement stmt = conn.createStatement()) {
          // The join output is ordered by SPDI, so ordering by row number restores the VCF order.
          // Further rows with the same row number are skipped, so each record pairs with its first row.
          ResultSet rs = stmt.executeQuery(String.format("SELECT * FROM %s ORDER BY %s",
              tableName, TableColumn.ROW_NUMBER));
          ResultSetMetaData metaData = rs.getMetaData();
          int columnCount = metaData.getColumnCount();
          List<String> columnNames = new ArrayList<>();
          // Every column of the joined table, including the row number and the four key columns,
          // becomes an output attribute.
          for (int i = 1; i <= columnCount; i++) {
            columnNames.add(metaData.getColumnName(i));
          }
          int counter = 0;
          Object lastRowNumber = null;
          while (rs.next()) {
            Object rowNumber = rs.getObject(TableColumn.ROW_NUMBER.getName());
            if (rowNumber.equals(lastRowNumber)) {
              continue;
            }
            // The LEFT JOIN keeps every vcf row, so each row number from 0 to the record count
            // minus 1 appears at least once. Advancing the VCF iterator once per new row number
            // therefore keeps both sides in step.
            lastRowNumber = rowNumber;
            // Get the next VCF variant
            VariantContext vc = vcfIterator.next();

            // Create a VariantContextBuilder starting with the current variant
            VariantContextBuilder builder = new VariantContextBuilder(vc);

            for (String columnName : columnNames) {
              Object value = rs.getObject(columnName);
              // SQL NULLs are left out rather than written, such as the annotation columns of
              // records with no Parquet match.
              if (value != null) {
                // Add the SQL column and value as an INFO field
                builder.attribute(columnName, value.toString());
              }
            }

            // Build the updated VariantContext and write it to the output
            VariantContext updatedVc = builder.make();
            vcfWriter.add(updatedVc);
            if (counter % 10000 == 0) {
              System.out.println("Processed " + counter + " variants.");
            }
            counter++;
          }
        }
      }
      progressCounter.display(3, "Finished");
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return "OK";
  }

  /**
   * Loads the ClinVar VCF into a table named clinvar with the SPDI key columns plus an integer
   * ALLELEID column. It then calls head on that table with 10 and saves the table as Parquet. Any
   * exception is printed and "OK" is still returned.
   */
  public String clinvar() {
    try (DuckDBConnection conn = duckDbHelper.createConnection()) {
      File file = new File("/wum/pio/annotatios/clinvar/clinvar-241120.vcf.gz");
      var columns = new ArrayList<TableColumn>();
      var primaryKey = TablePrimaryKey.SeqPosDelIns;
      columns.addAll(primaryKey.getPrimaryColumns());
      columns.add(new TableColumn("ALLELEID", ColumnType.INTEGER, ""));
      duckDbHelper.loadVcf(file, "clinvar", columns, primaryKey, false, false, conn);

      duckDbHelper.head("clinvar", 10, conn);
      duckDbHelper.writeToParquet("clinvar", "/tmp/clinvar.parquet", null, conn);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "OK";
  }

  /**
   * Replaces the vcf table with its LEFT JOIN against all Parquet files found recursively under
   * parquetPath, matching on the four SPDI columns. It logs the elapsed time.
   */
  private void annotateWithParquet(DuckDBConnection conn, String parquetPath) throws SQLException {
    StopWatch stopWatch = new StopWatch();
    stopWatch.start();

    String joinColumns = TableColumn.SEQ + ", " + TableColumn.POS0 + ", " + TableColumn.DEL + ", " + TableColumn.INS;

    progressCounter.display(1, "VCF read, joining with annotations " + parquetPath);
    // USING merges the key columns and EXCLUDE drops the Parquet copies, so each key column
    // appears once. Unmatched vcf rows get NULL in every annotation column.
    conn.createStatement().execute("CREATE OR REPLACE TEMPORARY TABLE new_vcf AS\n"
        + "SELECT vcf.*, parquet_table.* EXCLUDE (" + joinColumns + ")\n"
        + "FROM vcf\n"
        + "LEFT JOIN read_parquet('" + parquetPath + "/**/*.parquet') AS parquet_table\n"
        + "USING (" + joinColumns + ")  ORDER BY " + joinColumns + ";");

    // The result goes back under the name vcf, which is the table duck queries afterwards.
    conn.createStatement().execute("CREATE OR REPLACE TABLE vcf AS\n" + "SELECT * FROM new_vcf;");
    conn.createStatement().execute("DROP TABLE new_vcf");

    stopWatch.stop();
    log.info("Joined with parquet in {} ms", stopWatch.getTime(TimeUnit.MILLISECONDS));
  }

}
