/*
 * Writes rows given as column-name maps into a single table of a new Access database file through
 * Jackcess. Rows passed to write(Map) are buffered in cache and flushed in batches of BATCH_SIZE;
 * close flushes the remainder, builds any requested indexes and closes the file. The first flush
 * creates the database and the table from columns, types and format, so those settings must be set
 * before the first write and are fixed afterwards. Each flush shortens long text values and copies
 * values of dotted column names to their underscore names before adding the rows.
 */
package net.ralvoria.vcftable.writer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Iterables;
import com.healthmarketscience.jackcess.ColumnBuilder;
import com.healthmarketscience.jackcess.DataType;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.IndexBuilder;
import com.healthmarketscience.jackcess.Table;
import com.healthmarketscience.jackcess.TableBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;
import lombok.experimental.Accessors;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.vcftable.ColumnDescription;
import net.ralvoria.vcftable.ColumnType;

@Slf4j
@Accessors(fluent = true)
@Data
public class MdbWriter implements DataframeWriter {
    /**
     * Serves both as the number of buffered rows that triggers a flush and as the partition size
     * inside a flush.
     */
    private static final int BATCH_SIZE = 10000;
    private String tableName = "table";
    private Collection<String> indexed = Collections.emptyList();
    /**
     * Overrides a column's own type by name, looked up after dots become underscores; by default
     * any column named gblink or link becomes a hyperlink memo column.
     */
    private Map<String, ColumnType> types = Map.of(
            "gblink", ColumnType.LINK,
            "link", ColumnType.LINK
    );
    /**
     * Database file format, applied only when the file is created on the first flush.
     */
    private Database.FileFormat format = Database.FileFormat.V2003;
    private File outfile;
    private List<ColumnDescription> columns;
    /**
     * When set, an auto-numbered LONG column named primaryKeyColumnName comes before the data
     * columns.
     */
    private boolean addPrimaryKey = false;
    private String primaryKeyColumnName = "ID";

    private final ObjectMapper objectMapper = new ObjectMapper();
    private boolean firstWrite = true;

    private Database db;
    /**
     * Rows collected by write(Map) until BATCH_SIZE is reached; close writes what is left.
     */
    private List<Map<String, Object>> cache = new ArrayList<>();
    private Table table;
    private List<DataType> columnTypes;

    public MdbWriter(File outfile, List<ColumnDescription> columns) {
        this.outfile = outfile;
        this.columns = columns;
    }
    
    public MdbWriter() {
    }

    /**
     * Adds every row of dataset to the table, creating the database and table on the first call.
     * Rows from write(Map) and close arrive in runs of at most BATCH_SIZE, so in practice each
     * call writes one batch.
     */
    private void write(Stream<Map<String, Object>> dataset) throws IOException {
        // The file is created even for an empty stream, so close with no rows still leaves a
        // database holding an empty table.
        if (db == null) {
            db = new DatabaseBuilder(outfile).setFileFormat(format).create();

            TableBuilder tableBuilder = new TableBuilder(tableName);
            // Holds the types of the data columns only, in the order of columns.
            columnTypes = new ArrayList<>();
            if (addPrimaryKey) {
                System.out.println("Adding auto-generated primary key column: " + primaryKeyColumnName);
                // Auto-numbering lets Jackcess fill this column, so the row maps need no value for
                // it.
                ColumnBuilder pkColumn = new ColumnBuilder(primaryKeyColumnName, DataType.LONG)
                    .setAutoNumber(true)
                    .escapeName()
                    .toColumn();
                tableBuilder.addColumn(pkColumn);
            }

            columns.forEach(field -> {
                String name = field.getTargetName();
                if (name.contains(".")) {
                    log.warn("There is a dot in " + name + ", I will rename it to replace . with _");
                    name = name.replace('.', '_');
                }

                // The override is looked up by the renamed name, so a type entry for a.b must be
                // keyed a_b.
                ColumnType type = types.containsKey(name) ? types.get(name) : field.getType();
                DataType dataType = null;
                switch (type) {
                    case INTEGER:
                        dataType = DataType.LONG;
                        break;
                    case STRING:
                        dataType = DataType.TEXT;
                        break;
                    case FLOAT:
                        dataType = DataType.FLOAT;
                        break;
                    case LINK:
                    case MEMO:
                        dataType =
                                DataType.MEMO;
                        break;
                    case LONG:
                        // BIG_INT needs the 2016 format, so 64-bit values are held as doubles,
                        // which the 2003 default supports.
                        dataType = DataType.DOUBLE;
                        break;
                    case DOUBLE:
                        dataType = DataType.DOUBLE;
                        break;
                    case SHORT:
                        dataType = DataType.INT;
                        break;
                    case BYTE:
                        dataType = DataType.BYTE;
                        break;
                    // A type with no case here, such as BOOLEAN, becomes TEXT, and its values are
                    // then turned into strings by the text step below.
                    default:
                        log.warn("Not recognized data type: " + type);
                        dataType = DataType.TEXT;
                        break;
                }
                ColumnBuilder column = new ColumnBuilder(name, dataType)
                        .escapeName()
                        .toColumn();
                if (type.equals(ColumnType.LINK)) {
                    log.debug("Setting " + name + " as a link");
                    column.setHyperlink(true);
                }
                // Compressed unicode stores text columns more compactly.
                if (dataType == DataType.TEXT || dataType == DataType.MEMO) {
                    column.setCompressedUnicode(true);
                }
                log.trace("Adding column " + column.getName() + " of type " + column.getType().toString());
                tableBuilder.addColumn(column);
                // Index i of columnTypes matches index i of columns, which the text step in each
                // flush depends on.
                columnTypes.add(column.getType());
            });


            for (int i = 0; i < columnTypes.size(); i++) {
                log.trace(columns.get(i).getTargetName() + "\t" + columnTypes.get(i));
            }

            table = tableBuilder.toTable(db);
        }



        // Batch processing
        AtomicInteger index = new AtomicInteger(0);
        // A stream hands out its iterator only once, which is enough because partition walks it a
        // single time.
        Iterable<Map<String, Object>> iterable = () -> dataset.iterator();

        // Groups rows into lists of BATCH_SIZE: 25000 rows would give lists of 10000, 10000 and
        // 5000, each added to the table in one call.
        Iterables.partition(iterable, BATCH_SIZE).forEach(rowList -> {
            List<Map<String, Object>> modifiedList = rowList.stream()
                    .map(element -> {
                        // The caller's map itself is edited, not a copy.
                        Map<String, Object> result = element;

                        // Text columns hold at most 255 characters, so longer values are truncated
                        for (int i = 0; i < columnTypes.size(); i++) {
                            if (columnTypes.get(i).equals(DataType.TEXT)) {
                                try {
                                    String columnName = columns.get(i).getTargetName();
                                    // Any non-null value is stored as its string form, so an
                                    // Integer 42 in a TEXT column becomes "42".
                                    String value = result.get(columnName) != null ? result.get(columnName).toString() : null;
                                    if (value != null && value.length() > 255) {
                                        log.trace("Mdb: Data will be truncated for " + table.getColumns().get(i).getName() + " with value value " + value);
                                        // 254 characters plus "!" gives exactly 255, so a
                                        // 300-character value ends up 255 long with "!" marking
                                        // the cut.
                                        result.put(columnName, value.substring(0, 254) + "!");
                                    } else {
                                        result.put(columnName, value);
                                    }
                                } catch (Exception e) {
                                    log.error("Mdb: Error in writing, columntype: " + columnTypes.get(i) + " column:" + table.getColumns().get(i).getName(), e);
                                    throw e;
                                }
                            }
                        }
                        // Dotted target names were renamed in the table, so the values move to
                        // the renamed keys as well.
                        for (ColumnDescription c : columns) {
                            String target = c.getTargetName();
                            if (target.contains(".")) {
                                // This runs after truncation, so the renamed key also gets the
                                // shortened text; the dotted key stays in the map as well.
                                result.put(target.replace('.', '_'), result.get(target));
                            }
                        }
                        return result;
                    }).collect(Collectors.toList());

            index.addAndGet(BATCH_SIZE);

            try {
                // The lambda cannot throw the checked IOException, so it is wrapped in a
                // RuntimeException, which stops the remaining batches.
                table.addRowsFromMaps(modifiedList);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public void write(Map<String, Object> row) throws IOException {
        cache.add(row);

        if (cache.size() >= BATCH_SIZE) {
            write(cache.stream());
            cache.clear();
        }
    }

    @Override
    public void close() throws IOException {
        write(cache.stream());

        // Create indexes after data insertion
        if (!indexed.isEmpty()) {
            System.out.println("Creating indexes after data insertion...");
            long indexStart = System.currentTimeMillis();
            
            for (String columnName : indexed) {
                try {
                    System.out.println("Building index on " + columnName);
                    // Each index is named idx_ plus the column name as given, which must match a
                    // table column name as created.
                    IndexBuilder indexBuilder = new IndexBuilder("idx_" + columnName).addColumns(columnName);
                    indexBuilder.addToTable(table);
                    System.out.println("Index created successfully for column: " + columnName);
                } catch (IOException e) {
                    System.err.println("Failed to create index for column: " + columnName);
                    e.printStackTrace();
                }
            }
            
            long indexStop = System.currentTimeMillis();
            // Whole seconds by integer division, so 2500 ms prints as 2.
            System.out.println("Index creation took " + (int)((indexStop - indexStart) / 1000) + " seconds");
        }

        if (db != null) {
            db.flush();
            db.close();
            // Clearing db means a later write would create a new database file instead of using
            // the closed one.
            db = null;
        }
    }
}
