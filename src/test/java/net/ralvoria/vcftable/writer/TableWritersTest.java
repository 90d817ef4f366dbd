/*
 * Writes the same two rows through the TSV, JSON, XLSX and MDB DataframeWriter implementations and
 * reads each file back with an independent library: GZIP with a string compare, Jackson, fastexcel
 * and Jackcess. Rows are keyed by output column names, so the renamed column appears as
 * gene_symbols. The second row leaves af and gene_symbols out to test empty fields. The MDB tests
 * supply their own columns to cover an added key, long-text truncation, dotted names and long
 * values.
 */
package net.ralvoria.vcftable.writer;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import net.ralvoria.vcftable.ColumnDescription;
import net.ralvoria.vcftable.ColumnType;

import org.dhatim.fastexcel.reader.ReadableWorkbook;
import org.dhatim.fastexcel.reader.Row;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableWritersTest {

  @TempDir
  Path dir;

  /**
   * The renamed column's values are looked up under gene_symbols, which is also the header text
   * expected in the TSV and XLSX files.
   */
  private final List<ColumnDescription> columns = List.of(
      new ColumnDescription().setName("chr").setType(ColumnType.STRING),
      new ColumnDescription().setName("pos").setType(ColumnType.INTEGER),
      new ColumnDescription().setName("af").setType(ColumnType.FLOAT),
      new ColumnDescription().setName("genes").setType(ColumnType.STRING).setRenameTo("gene_symbols"));

  private List<Map<String, Object>> rows() {
    Map<String, Object> first = new LinkedHashMap<>();
    first.put("chr", "1");
    first.put("pos", 12345);
    first.put("af", 0.25f);
    first.put("gene_symbols", List.of("BRCA1", "NBR2"));
    Map<String, Object> second = new LinkedHashMap<>();
    second.put("chr", "X");
    second.put("pos", 7);
    return List.of(first, second);
  }

  /**
   * Try-with-resources on the existing writer closes it once the rows are written, so the file is
   * complete before a test reads it back.
   */
  private void writeAll(DataframeWriter writer) throws Exception {
    try (writer) {
      for (Map<String, Object> row : rows()) {
        writer.write(row);
      }
    }
  }

  @Test
  void tsvIsCompressedByItsSuffixWithRenamedHeaderListsJoinedAndEmptyFields() throws Exception {
    // The .gz suffix alone selects gzip compression; nothing else in the call asks for it.
    File file = dir.resolve("out.tsv.gz").toFile();
    writeAll(new TsvWriter(file, columns));

    try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
      // The second row's line ends in two tabs because af and gene_symbols are missing, and the
      // list is joined with commas.
      assertThat(new String(in.readAllBytes(), StandardCharsets.UTF_8)).isEqualTo(
          "chr\tpos\taf\tgene_symbols\n1\t12345\t0.25\tBRCA1,NBR2\nX\t7\t\t\n");
    }
  }

  @Test
  void jsonWritesOneObjectPerLine() throws Exception {
    File file = dir.resolve("out.json").toFile();
    // No columns are passed, so each map is written as one JSON object per line using its own
    // keys.
    writeAll(new JsonWriter(file));

    List<String> lines = Files.readAllLines(file.toPath());
    assertThat(lines).hasSize(2);
    assertThat(new ObjectMapper().readTree(lines.get(0)).get("gene_symbols").get(1).asText()).isEqualTo("NBR2");
    assertThat(new ObjectMapper().readTree(lines.get(1)).get("pos").asInt()).isEqualTo(7);
  }

  @Test
  void xlsxKeepsNumbersAndJoinsLists() throws Exception {
    File file = dir.resolve("out.xlsx").toFile();
    writeAll(new XlsxWriter(file, columns));

    try (ReadableWorkbook workbook = new ReadableWorkbook(file)) {
      List<Row> sheet = workbook.getFirstSheet().read();
      // One header row plus the two data rows.
      assertThat(sheet).hasSize(3);
      assertThat(sheet.get(0).getCellText(3)).isEqualTo("gene_symbols");
      // The position stays a numeric cell rather than text.
      assertThat(sheet.get(1).getCellAsNumber(1)).hasValueSatisfying(n -> assertThat(n.intValue()).isEqualTo(12345));
      assertThat(sheet.get(1).getCellText(3)).isEqualTo("BRCA1,NBR2");
      assertThat(sheet.get(2).getCellText(0)).isEqualTo("X");
    }
  }

  @Test
  void mdbAddsAnAutoNumberedKeyAndCutsLongTextInItsOwnColumn() throws Exception {
    File file = dir.resolve("out.mdb").toFile();
    // addPrimaryKey(true) adds an ID column numbered from 1 in insertion order.
    try (MdbWriter writer = new MdbWriter(file, List.of(
        new ColumnDescription().setName("pos").setType(ColumnType.INTEGER),
        new ColumnDescription().setName("note").setType(ColumnType.STRING))).addPrimaryKey(true)) {
      writer.write(new HashMap<>(Map.of("pos", 7, "note", "x".repeat(300))));
      writer.write(new HashMap<>(Map.of("pos", 8, "note", "short")));
    }

    List<String> rows = new ArrayList<>();
    try (Database db = DatabaseBuilder.open(file)) {
      db.getTable("table").forEach(row -> rows.add(row.get("ID") + ":" + row.get("pos") + ":" + row.get("note")));
    }
    // The 300-character note is cut to 254 x's followed by "!", 255 characters in all, while
    // "short" is left unchanged.
    assertThat(rows).containsExactly("1:7:" + "x".repeat(254) + "!", "2:8:short");
  }

  @Test
  void mdbKeepsTheValuesOfADottedColumnUnderItsRenamedName() throws Exception {
    File file = dir.resolve("dotted.mdb").toFile();
    try (MdbWriter writer = new MdbWriter(file, List.of(
        new ColumnDescription().setName("gnomad.af").setType(ColumnType.DOUBLE)))) {
      writer.write(new HashMap<>(Map.of("gnomad.af", 0.5)));
    }

    try (Database db = DatabaseBuilder.open(file)) {
      // The writer is given the dotted name gnomad.af, yet the value is read back from gnomad_af.
      assertThat(db.getTable("table").getNextRow().get("gnomad_af")).isEqualTo(0.5);
    }
  }

  @Test
  void mdbStoresALongColumnInTheDefaultFormat() throws Exception {
    File file = dir.resolve("long.mdb").toFile();
    try (MdbWriter writer = new MdbWriter(file, List.of(
        new ColumnDescription().setName("dp").setType(ColumnType.LONG)))) {
      // 3,000,000,000 exceeds the int maximum of 2,147,483,647, so the value survives only if the
      // LONG column keeps its full width.
      writer.write(new HashMap<>(Map.of("dp", 3_000_000_000L)));
    }

    try (Database db = DatabaseBuilder.open(file)) {
      assertThat(((Number) db.getTable("table").getNextRow().get("dp")).longValue()).isEqualTo(3_000_000_000L);
    }
  }
}
