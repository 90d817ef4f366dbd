/*
 * Streams rows into a single worksheet of an xlsx file using the fastexcel library. The
 * constructor sets the workbook properties, writes a header row of column target names into row 0
 * and sets an auto filter over the columns. Each write() call fills the next row, starting at row
 * 1, and picks the cell kind from the value's type. close() finishes the workbook and then closes
 * the file stream.
 */
package net.ralvoria.vcftable.writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import net.ralvoria.vcftable.ColumnDescription;

import org.dhatim.fastexcel.HyperLink;
import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;

@Slf4j
public class XlsxWriter implements DataframeWriter {

  private final OutputStream outputStream;
  private final Workbook workbook;
  private final Worksheet worksheet;
  private final List<ColumnDescription> columns;
  /**
   * Index of the next data row; row 0 holds the header, and write() increments this once per call,
   * even when every value is null.
   */
  private int rowIndex = 1;

  public XlsxWriter(File file, List<ColumnDescription> columns) throws IOException {
    log.trace("Writing xlsx to file " + file.toString());

    this.outputStream = new FileOutputStream(file);
    this.workbook = new Workbook(outputStream, "MyApplication", "1.0");
    this.workbook.setCompressionLevel(6);  // Sets the compression level for the workbook.
    this.workbook.properties()
        .setTitle("Variants")
        .setCategory("Variants")
        .setSubject("Variants")
        .setKeywords("Variants")
        .setDescription("Variants")
        .setManager("Variants")
        .setCompany("Acme Labs")
        .setHyperlinkBase("https://variants.example/");

    this.columns = columns;

    worksheet = workbook.newWorksheet("Sheet 1");
    // The bound columns.size() - 1 is the last zero-based column index.
    worksheet.setAutoFilter(1, 0, 0, columns.size() - 1);

    for (int i = 0; i < columns.size(); i++) {
      worksheet.value(0, i, columns.get(i).getTargetName());
    }
  }

  // Matches "text#http..." values, written as hyperlinks
  private final Pattern regex = Pattern.compile("^(?<text>[^#]+)#(?<link>http[^#]+)$");

  @Override
  public void write(Map<String, Object> row) {
    for (int i = 0; i < columns.size(); i++) {
      Object value = row.get(columns.get(i).getTargetName());

      // Null leaves the cell unwritten, whereas an empty string is still written as an empty text
      // cell.
      if (value == null) {
        continue;
      }

      if (value instanceof List<?> list) {
        String string = list.stream().map(Object::toString).collect(Collectors.joining(","));
        worksheet.value(rowIndex, i, string);
        continue;
      }

      // The type checks run before the regex, so only values that are not lists, numbers, booleans
      // or dates can become hyperlinks.
      if (value instanceof Number numberValue) {
        worksheet.value(rowIndex, i, numberValue);
        continue;
      }

      if (value instanceof Boolean booleanValue) {
        worksheet.value(rowIndex, i, booleanValue);
        continue;
      }

      if (value instanceof LocalDateTime dateValue) {
        worksheet.value(rowIndex, i, dateValue);
        continue;
      }

      String strValue = value.toString();
      Matcher matcher = regex.matcher(strValue);
      if (matcher.find()) {
        String text = matcher.group("text");
        String link = matcher.group("link");

        worksheet.hyperlink(rowIndex, i, new HyperLink(text, link));
        continue;
      }

      worksheet.value(rowIndex, i, value.toString());
    }

    rowIndex++;
  }

  @Override
  public void close() throws IOException {
    // finish() writes the remaining workbook parts into the stream, so it must run before the
    // stream is closed.
    workbook.finish();
    outputStream.close();
  }
}
