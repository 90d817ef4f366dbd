/*
 * Turns a delimited text file or a VCF file into an annotation database directory: a partitioned
 * Parquet tree plus description.toml, README.md and LICENSE.txt. processTSV loads the text into a
 * DuckDB table, renames and checks the key columns required by the AnnotationDatabaseType,
 * rewrites them to the underscore key columns, and writes Parquet. createAnnotationFromVcf builds
 * a typed column list from the VCF INFO header and lets DuckDbHelper load and write the data. Both
 * paths call createToml last, because the description is generated from the files already on disk.
 * createToml can also apply a TOML metadata template through mergeMetadataTemplate, whose values
 * replace the generated ones.
 */
package net.ralvoria.service;

import com.moandjiezana.toml.Toml;

import htsjdk.variant.vcf.VCFFileReader;
import htsjdk.variant.vcf.VCFHeader;
import htsjdk.variant.vcf.VCFHeaderLineType;
import htsjdk.variant.vcf.VCFInfoHeaderLine;

import io.micrometer.common.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.ColumnInputMetadata;
import net.ralvoria.model.hub.AnnotationColumnDescription;
import net.ralvoria.model.hub.AnnotationDatabaseDescription;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.model.hub.AnnotationDatabaseType;
import net.ralvoria.model.hub.FileUploadDetail;
import net.ralvoria.model.hub.LicenseType;
import net.ralvoria.model.hub.PrimaryColumn;
import net.ralvoria.service.model.SeqPosDelIns;
import net.ralvoria.service.model.TableColumn;
import net.ralvoria.service.model.TablePrimaryKey;
import net.ralvoria.utils.CustomTomlWriter;
import net.ralvoria.vcftable.ColumnType;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.duckdb.DuckDBAppender;
import org.duckdb.DuckDBConnection;
import org.springframework.stereotype.Service;

/**
 * Spring service. Lombok builds a constructor for the three final collaborators, so they are
 * injected once and never reassigned.
 */
@RequiredArgsConstructor
@Service
@Slf4j
public class AnnotationCreatorService {
    /**
     * Converts chr/pos/ref/alt into the seq/pos0/del/ins form stored for VARIANT databases.
     */
    private final ApiConverter apiConverter;
    /**
     * Opens DuckDB connections and does the VCF loading, column listing and Parquet writing.
     */
    private final DuckDbHelper duckDbHelper;
    /**
     * Supplies the default database path, the generated column description and the file list with
     * hashes used by createToml.
     */
    private final AnnotationService annotationService;

    public void processTSV(
            String inputFile,
            Path annotationOutputDir,
            String separator,
            List<String> ownHeader,
            boolean header,
            int skip,
            List<ColumnInputMetadata> columnDefinitions,
            List<String> excludedColumns,
            AnnotationDatabaseIdentifier adi,
            boolean dropDuplicates,
            String species,
            String genome,
            String title,
            LicenseType licenseType,
            File metadataSource,
            AnnotationDatabaseType type, File licenseSource, File readmeSource,
            boolean forceOverwrite
    ) throws SQLException, IOException {
        // A null or blank path is rejected before any DuckDB work starts, so no connection is
        // opened for bad input.
        if (inputFile == null || StringUtils.isBlank(inputFile)) {
            throw new IllegalArgumentException("Input file is required.");
        }

        // Existence and regular-file checks are separate so the message says which one failed, for
        // example a directory gives "is not a file".
        if (!Files.exists(Path.of(inputFile))) {
            throw new IllegalArgumentException("Input file does not exist: " + inputFile);
        }

        if (!Files.isRegularFile(Path.of(inputFile))) {
            throw new IllegalArgumentException("Input file is not a file: " + inputFile);
        }

        log.info("Initial input parse... We check input integrity and structure. This may take some time if the input file is big.");
        DuckDBConnection conn = duckDbHelper.createConnection();
        // Builds a DuckDB list literal for the names option, for example ownHeader [chr, pos]
        // becomes "['chr', 'pos']". An empty or null list leaves this null.
        String headerNames = ownHeader != null && !ownHeader.isEmpty() ? ownHeader.stream()
                .map(name -> "'" + name + "'").collect(Collectors.joining(", ", "[", "]")) : null;

        // When the caller supplies its own names, the file is read as having no header row, so
        // DuckDB does not take the first line as column names.
        if (StringUtils.isNotBlank(headerNames)) {
            header = false;
        }

        String types = null;
        // Only definitions with a type take part. For example, a column named score whose DuckDB
        // name is DOUBLE gives " {'score': 'DOUBLE'}", and every other column keeps its
        // auto-detected type.
        if (columnDefinitions != null && columnDefinitions.stream().anyMatch(entry -> entry.getType() != null)) {
            types = columnDefinitions.stream().filter(entry -> entry.getType() != null).map(entry -> "'" + entry.getName() + "': '" + entry.getType().getDuckDbName()
                    + "'").collect(Collectors.joining(", ", " {", "}"));
        }

        // The Java literal holds a backslash followed by t. DuckDB reads this escape in the sep
        // option as a tab.
        if (org.apache.commons.lang3.StringUtils.isBlank(separator)) {
            separator = "\\t"; // Default to tab if not specified
        }
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("CREATE TABLE tsv_table AS SELECT * ");
        // Excluded columns are dropped while the file is read, so they never reach the table, the
        // renames or the required-column check.
        if (CollectionUtils.isNotEmpty(excludedColumns)) {
            queryBuilder.append(" EXCLUDE (");
            queryBuilder.append(excludedColumns.stream()
                    .map(e -> "'" + e + "'")
                    .collect(Collectors.joining(", ")));
            queryBuilder.append(") ");
        }
        // Single quotes in the path are doubled so the SQL string literal stays intact
        queryBuilder
                .append(" FROM read_csv_auto('").append(inputFile.replace("'", "''")).append("', header=")
                .append(header).append(", sample_size=999999999999, sep='").append(separator).append("'");
        // The names option is added only when the file has no header row, which includes the case
        // where ownHeader forced header to false.
        if (!header) {
            queryBuilder.append(", names=").append(headerNames);
        }
        if (types != null) {
            queryBuilder.append(", types=").append(types);
        }
        // skip is passed to DuckDB as is, so that many leading lines are skipped before the header
        // or data.
        queryBuilder.append(", skip=").append(skip).append(");");

        // The very large sample_size makes DuckDB look at the whole file when it guesses types.
        // This is why the log above warns that big inputs take time.
        try (Statement stmt = conn.createStatement()) {
            log.trace("My sql is: {}", queryBuilder.toString());
            stmt.execute(queryBuilder.toString());
        }

        boolean renamed = false;
        if (columnDefinitions != null && !columnDefinitions.isEmpty()) {
            for (ColumnInputMetadata column : columnDefinitions) {
                // Renames happen only where the new name differs from the original. getNewName
                // must be non-null here, and the original name must match a column DuckDB created,
                // or the ALTER fails.
                if (!column.getNewName().equals(column.getName())) {
                    String sql = "ALTER TABLE tsv_table RENAME COLUMN \"" + column.getName() + "\" TO \"" + column.getNewName() + "\";";
                    log.trace("SQL: {}", sql);
                    conn.createStatement().execute(sql);
                    renamed = true;
                }
            }
        }

        log.info("Input parsed successfully. Columns in input are:");
        // DESCRIBE runs after the renames, so the map and the log show the final names, which are
        // what the required-column check sees.
        ResultSet rs = conn.createStatement().executeQuery("DESCRIBE tsv_table;");
        Map<String, String> columns = new HashMap<>();
        while (rs.next()) {
            String columnName = rs.getString(1);
            String columnType = rs.getString(2);
            columns.put(columnName, columnType);
            log.info("Column: " + columnName + "\t Type: " + columnType);
        }

        // Check if required columns are present
        List<String> requiredCols = type.getPrimaryColumns();
        // The switch decides the user-facing key columns for each type. For example, a POSITION
        // file must end up with columns named exactly chr and pos.
        requiredCols = switch (type) {
            case VARIANT -> List.of("chr", "pos", "ref", "alt");
            case POSITION -> List.of("chr", "pos");
            case REGION -> List.of("chr", "start", "end");
            case TRANSCRIPT -> List.of("transcript_id");
            case TRANSCRIPT_POSITION -> List.of("transcript_id", "aapos");
            case TRANSCRIPT_CHANGE -> List.of("transcript_id", "aapos", "aaref", "aaalt");
            case TRANSCRIPT_RANGE -> List.of("transcript_id", "aastart", "aaend");
            case VARIANT_TRANSCRIPT -> List.of("chr", "pos", "ref", "alt", "transcript_id");
            case GENE_HGNC -> List.of("hgnc_id");
            case STRUCTURAL_VARIANT -> List.of("chr", "pos", "end", "svtype");
            default -> throw new IllegalArgumentException("Unsupported database type: " + type);
        };


        // The match is exact and case-sensitive, so a column named Chr does not satisfy chr. The
        // first missing column stops the whole run.
        for (String col : requiredCols) {
            // Check if any key in 'columns' matches the required column
            if (columns.entrySet().stream()
                    .map(e -> e.getKey())
                    .anyMatch(f -> f.equals(col))) {
                continue;
            } else {
                // If the column is not found, we throw an exception with a more descriptive message
                throw new IllegalArgumentException("Required column not found: " + col + ". " +
                        "Maybe you need to rename existing column using --columns old_name/new_name:TYPE syntax?");
            }
        }

        // Stays null for the transcript and HGNC types, so their Parquet output is written without
        // the SEQ partition column.
        TableColumn partitionColumn = null;
        if (type == AnnotationDatabaseType.VARIANT) {
            try (Statement stmt = conn.createStatement()) {
                // Staging table for the converted keys. It gets one row per tsv_table row, in the
                // same order.
                stmt.execute("CREATE TABLE tbl_seq_pos (_seq VARCHAR, _pos INTEGER, _del INTEGER, _ins VARCHAR);");
            }
            log.info("Now we will read the data. This may take a while...");
            try (DuckDBAppender appender = conn.createAppender("main", "tbl_seq_pos")) {
                // Rows are appended in the order the SELECT returns them. The POSITIONAL JOIN
                // below pairs row n of each table, so both sides must keep that order.
                ResultSet data = conn.createStatement().executeQuery("SELECT * FROM tsv_table;");
                while (data.next()) {
                    appender.beginRow();
                    String chr = data.getString("chr");
                    // pos is read as text and parsed. A value that is not an integer throws
                    // NumberFormatException and stops the run.
                    int pos = Integer.valueOf(data.getString("pos"));
                    String ref = data.getString("ref");
                    String alt = data.getString("alt");
                    // Each row's chr, pos, ref and alt become one seq/pos0/del/ins tuple, which
                    // fills the _seq, _pos, _del and _ins columns.
                    SeqPosDelIns spdi = apiConverter.toSpdi(chr,
                            pos,
                            ref,
                            alt);
                    appender.append(spdi.seq());
                    appender.append(spdi.pos0());
                    appender.append(spdi.del());
                    appender.append(spdi.ins());
                    appender.endRow();
                }
            }
            final String tableName = "tsv_table";
            log.info("Table read. Converting the data...");
            // Replaces tsv_table with the non-key columns joined side by side to the converted
            // keys. The raw chr, pos, ref and alt columns are gone afterwards, and rows are sorted
            // by the new key.
            conn.createStatement().execute("CREATE OR REPLACE TABLE " + tableName + " AS\n" +
                    "SELECT * EXCLUDE (chr, pos, ref, alt)\n" +
                    "FROM " + tableName + "\n" +
                    "POSITIONAL JOIN tbl_seq_pos\n" +
                    "ORDER BY _seq, _pos, _del, _ins;");
            partitionColumn = TableColumn.SEQ;
        } else if (type == AnnotationDatabaseType.POSITION) {
            // rename chr to _seq
            try (Statement stmt = conn.createStatement()) {
                // Sequence names are normalised in place: 'MT' becomes 'M', and a 'chr' prefix is
                // cut off, so 'chr12' becomes '12' because DuckDB SUBSTR counts from 1.
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN chr TO _seq;");
                stmt.execute("UPDATE tsv_table SET _seq = 'M' WHERE _seq = 'MT';");
                stmt.execute("UPDATE tsv_table SET _seq =" +
                        " SUBSTR(_seq, 4) WHERE _seq LIKE 'chr%';");
            }
            try (Statement stmt = conn.createStatement()) {
                // convert pos to _pos
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN pos TO _pos;");
                // Each position is shifted down by one, so 100 becomes 99. This matches the pos0
                // value that the VARIANT branch stores in _pos.
                stmt.execute("UPDATE tsv_table SET _pos = _pos - 1;");

            }
            partitionColumn = TableColumn.SEQ;
        } else if (type == AnnotationDatabaseType.REGION) {
            // rename chr to _seq
            try (Statement stmt = conn.createStatement()) {
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN chr TO _seq;");
                stmt.execute("UPDATE tsv_table SET _seq = 'M' WHERE _seq = 'MT';");
                stmt.execute("UPDATE tsv_table SET _seq =" +
                        " SUBSTR(_seq, 4) WHERE _seq LIKE 'chr%';");
            }
            try (Statement stmt = conn.createStatement()) {
                // Region bounds are renamed to the PrimaryColumn names without any shift, unlike
                // pos in the POSITION and STRUCTURAL_VARIANT branches.
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN start TO " + PrimaryColumn.START.getValue() + ";");
                // end is double-quoted because it is an SQL keyword.
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN \"end\" TO " + PrimaryColumn.END.getValue() + ";");
            }
            partitionColumn = TableColumn.SEQ;
        } else if (type == AnnotationDatabaseType.TRANSCRIPT_POSITION) {
            try (Statement stmt = conn.createStatement()) {
                // Transcript-based types keep their values and only rename the key columns to the
                // PrimaryColumn names.
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN transcript_id TO " + PrimaryColumn.TRANSCRIPT_ID.getValue() + ";");
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN aapos TO " + PrimaryColumn.AAPOS.getValue() + ";");
            }
        } else if (type == AnnotationDatabaseType.TRANSCRIPT_CHANGE) {
            try (Statement stmt = conn.createStatement()) {
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN transcript_id TO " + PrimaryColumn.TRANSCRIPT_ID.getValue() + ";");
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN aapos TO " + PrimaryColumn.AAPOS.getValue() + ";");
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN aaref TO " + PrimaryColumn.AAREF.getValue() + ";");
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN aaalt TO " + PrimaryColumn.AAALT.getValue() + ";");
            }
        } else if (type == AnnotationDatabaseType.TRANSCRIPT_RANGE) {
            try (Statement stmt = conn.createStatement()) {
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN transcript_id TO " + PrimaryColumn.TRANSCRIPT_ID.getValue() + ";");
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN aastart TO " + PrimaryColumn.AASTART.getValue() + ";");
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN aaend TO " + PrimaryColumn.AAEND.getValue() + ";");
            }
        } else if (type == AnnotationDatabaseType.VARIANT_TRANSCRIPT) {
            partitionColumn = TableColumn.SEQ;
            throw new NotImplementedException();
        } else if (type == AnnotationDatabaseType.GENE_HGNC) {
            // The HGNC key is only renamed, so its values stay exactly as read.
            try (Statement stmt = conn.createStatement()) {
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN hgnc_id TO " + PrimaryColumn.HGNC_ID.getValue() + ";");
            }
        } else if (type == AnnotationDatabaseType.STRUCTURAL_VARIANT) {
            // rename chr to _seq
            try (Statement stmt = conn.createStatement()) {
                // Structural variants get the same sequence-name normalisation as positions. Both
                // pos and end are then shifted down by one, so pos 100 and end 250 become _pos 99
                // and _end 249.
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN chr TO _seq;");
                stmt.execute("UPDATE tsv_table SET _seq = 'M' WHERE _seq = 'MT';");
                stmt.execute("UPDATE tsv_table SET _seq =" +
                        " SUBSTR(_seq, 4) WHERE _seq LIKE 'chr%';");
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN svtype TO _svtype;");
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN pos TO _pos;");
                stmt.execute("UPDATE tsv_table SET _pos = _pos - 1;");
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN \"end\" TO \"_end\";");
                stmt.execute("UPDATE tsv_table SET \"_end\" = \"_end\" - 1;");
            }
            partitionColumn = TableColumn.SEQ;
            log.debug("Table columns: " + duckDbHelper.getTableColumns(conn, "tsv_table"));

        } else if (type == AnnotationDatabaseType.TRANSCRIPT) {
            try (Statement stmt = conn.createStatement()) {
                stmt.execute("ALTER TABLE tsv_table RENAME COLUMN transcript_id TO " + PrimaryColumn.TRANSCRIPT_ID.getValue() + ";");
            }
        } else {
            throw new IllegalArgumentException("Unsupported database type: " + type);
        }

        // Keeps the row with the smallest rowid in each group of identical key values and deletes
        // the others.
        if (dropDuplicates) {
            // Remove duplicates based on primary columns
            log.info("Removing duplicates, your data should not contain any. Try to solve the duplicated entries problem while preparing the data.");
            try (Statement stmt = conn.createStatement()) {
                // For example, if the primary columns are _seq and _pos, the grouping clause is
                // GROUP BY "_seq", "_pos", and of three rows sharing a key only the first one
                // loaded remains.
                stmt.execute(String.format("DELETE FROM tsv_table WHERE rowid NOT IN (\n" +
                        "    SELECT MIN(rowid) FROM tsv_table GROUP BY %s\n" +
                        ");\n",
                        type.getPrimaryColumns().stream()
                                .map(c -> "\"" + c + "\"")
                                .collect(Collectors.joining(", "))));
            }
        }

        log.info("Last step. Writing the data in the required format...");
        // Parquet always goes into a "parquet" subdirectory of the output directory, next to the
        // files createToml writes.
        Path parquetDir = annotationOutputDir.resolve("parquet");

        // An existing parquet directory is an error unless forceOverwrite is set. In that case the
        // whole directory is deleted first, so no old partitions are left.
        if (parquetDir.toFile().exists()) {
            if (!forceOverwrite) {
                throw new IOException("Parquet directory already exists: " + parquetDir);
            } else {
                log.warn("Output parquet directory already exists, but --force-overwrite is set. Removing first: " + parquetDir);
                FileUtils.deleteDirectory(parquetDir.toFile());
            }
        }

        // Only the output directory itself is created here. The parquet subdirectory is passed to
        // writeToParquet as a path string.
        Files.createDirectories(parquetDir.getParent());
        duckDbHelper.writeToParquet("tsv_table",
                parquetDir.toString(),
                partitionColumn,
                conn);
        // The connection is closed before the description is built, once the Parquet files are
        // written.
        conn.close();
        // This runs after the Parquet write because createToml lists and hashes the files under
        // annotationOutputDir. An empty map means no column descriptions come from the input.
        createToml(adi, Map.of(), species, genome, title, licenseType, metadataSource, licenseSource, readmeSource,
                annotationOutputDir);
        log.info("Done.");
    }

    public String createAnnotationFromVcf(File vcfFile,
                                          AnnotationDatabaseIdentifier metadata, List<ColumnInputMetadata> columnTypesList,
                                          TablePrimaryKey tablePrimaryKey,
                                          Path outputDatabaseDir,
                                          String species,
                                          String genome,
                                          String title, LicenseType licenseType, File metadataSource,
                                          File licenseSource, File readmeSource
    ) throws Exception {
        // Unlike processTSV, this fails if the output directory exists at all, even without a
        // parquet subdirectory.
        if (outputDatabaseDir.toFile().exists()) {
            throw new IllegalArgumentException("Output directory already exists: " + outputDatabaseDir);
        }

        if (!vcfFile.exists()) {
            throw new IllegalArgumentException("VCF file does not exist: " + vcfFile);
        }
        if (!vcfFile.isFile()) {
            throw new IllegalArgumentException("VCF file is not a file: " + vcfFile);
        }

        // Maps INFO column names to their header descriptions, which createToml uses as default
        // column descriptions.
        Map<String, String> columnDescriptions = new HashMap<>();

        // Build column list
        List<TableColumn> columns = new ArrayList<>();
        // The key columns come from the caller, not from the VCF. They are added to the column
        // list before every INFO column.
        TablePrimaryKey primaryKey = tablePrimaryKey;

        // The false argument lets htsjdk open the VCF without an index file. Only the header is
        // used inside this block.
        try (VCFFileReader reader = new VCFFileReader(vcfFile, false)) {
            VCFHeader header = reader.getFileHeader();
            columns.addAll(primaryKey.getPrimaryColumns());
            for (ColumnInputMetadata column : columnTypesList) {
                VCFInfoHeaderLine headerLine = header.getInfoHeaderLine(column.getName());
                // A requested column with no INFO header line is logged and skipped, so it is not
                // loaded. FILTER and ID are exceptions because they are not INFO fields.
                if (headerLine == null && !column.getName().equals("FILTER") && !column.getName().equals("ID")) {
                    log.error("No header line found for column: " + column.getName() + ", I'll try to continue");
                    continue;
                }
                // A missing type is taken from the header's VCF type. FILTER and ID, which have no
                // header line, default to STRING.
                if (column.getType() == null) {
                    if (headerLine != null) {
                        column.setType(convertVcfTypeToColumnType(headerLine.getType()));
                    } else {
                        log.warn("No header line found for column: " + column.getName() + ", I'll set it to STRING");
                        column.setType(ColumnType.STRING);
                    }

                } else if (headerLine != null && column.getType() != convertVcfTypeToColumnType(headerLine.getType())) {
                    // When the caller's type differs from the header type, the mismatch is only
                    // logged and the caller's type is kept.
                    log.warn("Column type mismatch for column: " + column.getName());
                }
                // Only columns that have a header line get a description. FILTER and ID get none
                // here.
                if (headerLine != null) {
                    columnDescriptions.put(column.getName(),
                            headerLine.getDescription()
                    );
                }
                // Each kept column is added after the key columns, in the order of
                // columnTypesList, with the type settled above.
                TableColumn tc = new TableColumn()
                        .setName(column.getName())
                        .setType(column.getType());
                columns.add(tc);
            }
        }
        // Working table name inside the DuckDB connection. It is closed with the connection at the
        // end of the try block.
        String tableName = "tmptable";
        Path outputParquetDir = outputDatabaseDir.resolve("parquet");
        File outputContainerDirFile = outputParquetDir.toFile();
        try (DuckDBConnection conn = duckDbHelper
                .createConnection()) {
            duckDbHelper.loadVcf(vcfFile,
                    tableName,
                    columns,
                    primaryKey,
                    false, true,
                    conn);
            duckDbHelper.head(tableName, 10, conn);
            // Create parent dirs
            Files.createDirectories(outputContainerDirFile.toPath());
            // VCF databases are always partitioned by SEQ, whatever primary key was given.
            duckDbHelper.writeToParquet(tableName,
                    outputContainerDirFile.toString(),
                    TableColumn.SEQ, conn);
        } catch (Exception e) {
            // The stack trace is printed and the same exception is rethrown, so the caller still
            // sees the failure and createToml is not reached.
            e.printStackTrace();
            throw e;
        }

        // Runs after the Parquet write so the generated description and file hashes cover the
        // written files. The header descriptions fill in column texts.
        createToml(metadata, columnDescriptions,
                species, genome, title, licenseType,
                metadataSource, licenseSource, readmeSource, outputDatabaseDir
        );
        // The parent of the parquet directory is outputDatabaseDir, so the message names the
        // database root.
        return "Database was written to: " + outputContainerDirFile.getParentFile();
    }

    /**
     * Character and String both map to STRING, Flag to BOOLEAN, Float to FLOAT and Integer to
     * INTEGER. Any other VCF type falls back to STRING.
     */
    private ColumnType convertVcfTypeToColumnType(VCFHeaderLineType type) {
        switch (type) {
            case Character:
                return ColumnType.STRING;
            case Flag:
                return ColumnType.BOOLEAN;
            case Float:
                return ColumnType.FLOAT;
            case Integer:
                return ColumnType.INTEGER;
            case String:
                return ColumnType.STRING;
            default:
                return ColumnType.STRING;
        }
    }

    /**
     * Builds and writes description.toml for the database at dbPath, then adds README.md and
     * LICENSE.txt. It returns a message about what happened.
     */
    public String createToml(AnnotationDatabaseIdentifier annotationIdentifier,
                             Map<String, String> columnDescriptions,
                             String species,
                             String genome,
                             String title, LicenseType licenseType,
                             File metadataSource, File licenseSource, File readmeSource, Path dbPath
    ) throws IOException {
        // With no explicit path, the location is looked up from the identifier, which lets the
        // description be rebuilt for an existing database.
        if (dbPath == null) dbPath = annotationService.getDbPath(annotationIdentifier);

        // The description, including its column list, is generated from what is already under
        // dbPath, so the data files must be written first.
        AnnotationDatabaseDescription description = annotationService.generateDatabaseDescription(annotationIdentifier, dbPath);
        // Only non-blank supplied descriptions replace generated ones, and names without a
        // matching generated column are ignored.
        if (columnDescriptions != null && !columnDescriptions.isEmpty()) {
            for (AnnotationColumnDescription col : description.getColumns()) {
                String columnDescription = columnDescriptions.get(col.getName());
                if (StringUtils.isNotBlank(columnDescription)) {
                    col.setDescription(columnDescription);
                }
            }
        }
        // Each non-null argument overrides the generated value. The template merged next still
        // replaces these whenever it sets the same field.
        if (species != null) {
            description.setSpecies(species);
        }
        if (genome != null) {
            description.setGenome(genome);
        }
        if (title != null) {
            description.setTitle(title);
        }
        if (licenseType != null) {
            description.setLicenseType(licenseType);
        }
        // A null metadataSource leaves the description unchanged. Any template problem throws
        // before anything is written to disk.
        mergeMetadataTemplate(description, metadataSource);
        CustomTomlWriter tomlWriter = new CustomTomlWriter();
        // The file list and hashes are taken before description.toml, README.md and LICENSE.txt
        // are written below, so it covers only files present at this point.
        List<FileUploadDetail> files = annotationService.generateFilesListAndHash(dbPath);
        description.setFiles(files);

        File outputFile = dbPath.resolve("description.toml").toFile();
        tomlWriter.write(description, outputFile);

        Path readmeFile = dbPath.resolve("README.md");
        // When README.md already exists, the method returns at once, and the LICENSE.txt step
        // below does not run.
        if (readmeFile.toFile().exists()) {
            return "README.md already exists. Skipping creation.";
        } else {
            if (readmeSource != null && readmeSource.exists()) {
                // Files.copy without options fails if the target exists, which the check above
                // rules out.
                Files.copy(readmeSource.toPath(), readmeFile);
            } else {
                // Without a readme source, a one-heading stub is written from the identifier's
                // name and version.
                Files.writeString(readmeFile, "## " + annotationIdentifier.getName() + " " +
                        annotationIdentifier.getVersion() + "\nDescription is empty.");
            }
        }

        Path licenseFile = dbPath.resolve("LICENSE.txt");
        if (licenseFile.toFile().exists()) {
            return "LICENSE.txt already exists. Skipping creation.";
        } else {
            if (licenseSource != null && licenseSource.exists()) {
                Files.copy(licenseSource.toPath(), licenseFile);
            } else {
                // Without a license source, an empty LICENSE.txt is created.
                Files.writeString(licenseFile, "");
            }
        }

        return "Description draft created at " + outputFile + ". Please edit it now. ";
    }

    /**
     * Overlays a TOML template onto the generated description and checks that the template agrees
     * with the real columns. Any problem throws IllegalArgumentException.
     */
    void mergeMetadataTemplate(
            AnnotationDatabaseDescription description,
            File metadataSource
    ) {
        if (metadataSource == null) {
            return;
        }
        // isFile is false both for a missing path and for a directory, so one message covers both
        // cases.
        if (!metadataSource.isFile()) {
            throw new IllegalArgumentException("Metadata template does not exist or is not a file: " + metadataSource);
        }

        AnnotationDatabaseDescription template;
        try {
            // Any read or mapping error is wrapped, with the original kept as the cause.
            template = new Toml().read(metadataSource).to(AnnotationDatabaseDescription.class);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read metadata template " + metadataSource + ": " + e.getMessage(), e);
        }

        // Scalar fields are copied only when the template sets them, so missing keys leave the
        // current values.
        if (template.getTitle() != null) {
            description.setTitle(template.getTitle());
        }
        // Copied on every call, so the template's value always replaces the current one, even when
        // the template does not set it explicitly.
        description.setLicenseAcceptRequired(template.isLicenseAcceptRequired());
        if (template.getLicenseType() != null) {
            description.setLicenseType(template.getLicenseType());
        }
        if (template.getLabels() != null) {
            // Labels are copied into a new list rather than sharing the template's list.
            description.setLabels(new ArrayList<>(template.getLabels()));
        }
        if (template.getGithubUrl() != null) {
            description.setGithubUrl(template.getGithubUrl());
        }
        if (template.getGenome() != null) {
            description.setGenome(template.getGenome());
        }
        if (template.getSpecies() != null) {
            description.setSpecies(template.getSpecies());
        }

        // Index of generated columns by name. Collectors.toMap throws IllegalStateException if two
        // generated columns share a name.
        Map<String, AnnotationColumnDescription> generatedColumns = description.getColumns().stream()
                .collect(Collectors.toMap(AnnotationColumnDescription::getName, column -> column));
        Map<String, AnnotationColumnDescription> templateColumns = new HashMap<>();
        if (template.getColumns() != null) {
            for (AnnotationColumnDescription templateColumn : template.getColumns()) {
                String name = templateColumn.getName();
                // Every template column must be named, appear only once and exist among the
                // generated columns.
                if (StringUtils.isBlank(name)) {
                    throw new IllegalArgumentException("Metadata template contains a column without a name.");
                }
                if (templateColumns.put(name, templateColumn) != null) {
                    throw new IllegalArgumentException("Metadata template contains duplicate column: " + name);
                }
                AnnotationColumnDescription generatedColumn = generatedColumns.get(name);
                if (generatedColumn == null) {
                    throw new IllegalArgumentException("Metadata template references a column not present in Parquet: " + name);
                }
                // The type may be left out of the template. If given, it must equal the generated
                // type, for example INTEGER in the template against FLOAT in Parquet throws.
                if (templateColumn.getType() != null && !Objects.equals(templateColumn.getType(), generatedColumn.getType())) {
                    throw new IllegalArgumentException("Column type mismatch for " + name +
                            ": template has " + templateColumn.getType() + ", Parquet has " + generatedColumn.getType());
                }
                // Description, omittedByDefault, version and mergeType are copied only when the
                // template sets them.
                if (templateColumn.getDescription() != null) {
                    generatedColumn.setDescription(templateColumn.getDescription());
                }
                if (templateColumn.getOmittedByDefault() != null) {
                    generatedColumn.setOmittedByDefault(templateColumn.getOmittedByDefault());
                }
                if (templateColumn.getVersion() != null) {
                    generatedColumn.setVersion(templateColumn.getVersion());
                }
                if (templateColumn.getMergeType() != null) {
                    generatedColumn.setMergeType(templateColumn.getMergeType());
                }
            }
        }

        // With a template, every column whose name does not start with "_" must be listed in it
        // and end up with a non-blank description. For example, with _seq, _pos and score, a
        // template without score fails even if score already has a description from the VCF.
        for (AnnotationColumnDescription generatedColumn : description.getColumns()) {
            if (generatedColumn.getName().startsWith("_")) {
                continue;
            }
            if (templateColumns.get(generatedColumn.getName()) == null || StringUtils.isBlank(generatedColumn.getDescription())) {
                throw new IllegalArgumentException("Metadata template must provide a non-empty description for column: " +
                        generatedColumn.getName());
            }
        }
    }
}
