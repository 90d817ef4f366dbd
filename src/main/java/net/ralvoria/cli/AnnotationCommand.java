/*
 * Implements the `annotation` command-line group as Spring components built on picocli. The parent
 * command only prints usage, and each nested subcommand parses its options into fields, resolves
 * an identifier or target directory, and delegates the work to a service. Results and errors go
 * through the shared OutputRenderer, and call() returns 0 or 1 as the exit code. Local databases
 * live at owner/name/version below the annotations repository from EnvironmentService unless an
 * output directory is given, and the create commands end by printing a push hint for that
 * directory. Push and Pull apply authentication settings and require a login before any transfer.
 * Import unpacks an archive into a temporary directory and validates its structure and destination
 * before moving it into the repository.
 */
package net.ralvoria.cli;

import com.moandjiezana.toml.Toml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.ColumnInputMetadata;
import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.cli.mixin.AuthMixin;
import net.ralvoria.model.hub.AnnotationColumnDescription;
import net.ralvoria.model.hub.AnnotationDatabaseDescription;
import net.ralvoria.model.hub.AnnotationDatabaseEntityCarrier;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.model.hub.AnnotationDatabaseType;
import net.ralvoria.model.hub.LicenseType;
import net.ralvoria.service.AnnotationCreatorService;
import net.ralvoria.service.AnnotationDownloadService;
import net.ralvoria.service.AnnotationService;
import net.ralvoria.service.AnnotationUploadService;
import net.ralvoria.service.DuckDbHelper;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.ParquetToSQLiteService;
import net.ralvoria.service.TarService;
import net.ralvoria.service.model.AnnotationDatabaseInfo;
import net.ralvoria.service.model.DatabaseCorrectnessCheckResult;
import net.ralvoria.service.model.TablePrimaryKey;

import org.apache.commons.io.FileUtils;
import org.duckdb.DuckDBConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import picocli.CommandLine;

/**
 * Groups the fifteen subcommands listed here under one name. When no subcommand is given, the
 * parent's own run() is what executes.
 */
@CommandLine.Command(
        name = "annotation",
        description = "Manage local annotation databases and the RalvoRia Hub.",
        subcommands = {
                AnnotationCommand.CreateFromVcf.class,
                AnnotationCommand.CreateFromParquet.class,
                AnnotationCommand.CreateFromTsv.class,
                AnnotationCommand.Describe.class,
                AnnotationCommand.ListCmd.class,
                AnnotationCommand.Remove.class,
                AnnotationCommand.Push.class,
                AnnotationCommand.Pull.class,
                AnnotationCommand.Copy.class,
                AnnotationCommand.Check.class,
                AnnotationCommand.Export.class,
                AnnotationCommand.Dump.class,
                AnnotationCommand.Import.class,
                AnnotationCommand.GenerateDescriptionFile.class,
                AnnotationCommand.ConvertToSqlite.class,
        }
)
@Component
public class AnnotationCommand implements Runnable {

    /**
     * Returns the post-creation push hint, pointing at the metadata files
     * (README.md, description.toml, LICENSE.txt) worth editing before pushing.
     */
    static String pushMsg(File outdir, AnnotationDatabaseIdentifier metadata) {
        // The first %s takes the identifier's string form for the push command. The second takes
        // outdir/owner/name/version, the same layout the create commands write to, so the hint
        // names the directory just filled.
        return """
                If you want to share your annotation with others, push it to the hub:

                  annotation push --id %s --public=true

                Before pushing, consider editing the metadata files in:

                  %s

                  - README.md        — basic description
                  - description.toml — columns, title, license
                  - LICENSE.txt      — license text
                """.formatted(metadata, outdir.toPath()
                .resolve(metadata.getOwner())
                .resolve(metadata.getName())
                .resolve(metadata.getVersion()));
    }

    // Injected by picocli with this command's own model, which gives run() the CommandLine it
    // needs for printing usage.
    @CommandLine.Spec
    CommandLine.Model.CommandSpec spec;

    @Override
    public void run() {
        // Reached when the user types `annotation` without a subcommand. It prints the usage text,
        // including the subcommand list, to standard output.
        spec.commandLine().usage(System.out);
    }

    // Turns raw --columns strings into parsed column metadata, one element per string and in input
    // order. An absent option leaves the picocli field null, and a bare --columns yields an empty
    // list. Both cases return an empty immutable list, so callers never receive null.
    static List<ColumnInputMetadata> parseColumnTypes(List<String> raw) {
        if (raw == null || raw.isEmpty()) return List.of();
        return raw.stream().map(ColumnInputMetadata::parse).collect(Collectors.toList());
    }

    // Builds a database from a VCF file. Parsing and writing are delegated to
    // AnnotationCreatorService, and the service's returned text becomes the success message,
    // followed by the push hint.
    @CommandLine.Command(name = "create-from-vcf", description = "Create a local annotation database from a VCF file.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class CreateFromVcf implements Callable<Integer> {

        private final AnnotationCreatorService annotationCreatorService;
        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @CommandLine.Option(names = "--input-vcf",      required = true,  description = "Path to the input VCF file.") File inputVcfPath;
        @CommandLine.Option(names = "--name",           required = true,  description = "Annotation database name.") String name;
        @CommandLine.Option(names = "--owner",          required = true,  description = "Annotation database owner.") String owner;
        @CommandLine.Option(names = "--version",        required = true,  description = "Semantic version (e.g. 1.0.0).") String version;
        @CommandLine.Option(names = {"-h", "--help"}, usageHelp = true, description = "Show this help message and exit.") boolean help;
        @CommandLine.Option(names = "--key",            defaultValue = "SeqPosDelIns", description = "Primary key type. Default: SeqPosDelIns.") TablePrimaryKey key;
        /**
         * Left null when the option is absent. call() fills it with the annotations repository
         * before any path is built from it.
         */
        @CommandLine.Option(names = "--outdir",         description = "Output directory. Default: annotations repository.") File outdir;
        /**
         * Each entry has the form column_name:TYPE, for example AF:FLOAT32. The entries are parsed
         * by parseColumnTypes before they reach the service.
         */
        @CommandLine.Option(names = "--columns",        arity = "0..*", description = "Column type overrides: column_name:TYPE. Possible types: BOOL, INT8, INT16, INT32, INT64, FLOAT32, FLOAT64, TEXT.") ArrayList<String> columnTypes;
        @CommandLine.Option(names = "--species",        defaultValue = "homo_sapiens", description = "Species name.") String species;
        @CommandLine.Option(names = "--genome",         defaultValue = "GRCh38", description = "Genome assembly name.") String genome;
        @CommandLine.Option(names = "--title",          defaultValue = "", description = "Human-readable title.") String title;
        @CommandLine.Option(names = "--license",        defaultValue = "NOT_SPECIFIED", description = "License type.") LicenseType licenseType;
        @CommandLine.Option(names = "--metadata-source",description = "TOML file to use as metadata template.") File metadataSource;
        @CommandLine.Option(names = "--license-source", description = "File containing the license text.") File licenseSource;
        @CommandLine.Option(names = "--readme-source",  description = "Markdown file with description.") File readmeSource;

        @Override
        public Integer call() throws Exception {
            // This defaulting must run first, because both the version directory below and the
            // later pushMsg call dereference outdir.
            if (outdir == null) outdir = environmentService.getAnnotationsDir().toFile();
            AnnotationDatabaseIdentifier metadata = new AnnotationDatabaseIdentifier()
                    .setName(name).setVersion(version).setOwner(owner);
            // Path layout is outdir/owner/name/version. For example, owner "ralvoria", name "base"
            // and version "1.0.0" give outdir/ralvoria/base/1.0.0.
            Path thisAnnotationDir = outdir.toPath().resolve(owner).resolve(name).resolve(version);
            // The service receives the already resolved version directory as its output location,
            // together with the metadata and source files.
            String result = annotationCreatorService.createAnnotationFromVcf(inputVcfPath, metadata,
                    parseColumnTypes(columnTypes), key, thisAnnotationDir,
                    species, genome, title, licenseType, metadataSource, licenseSource, readmeSource);
            renderer.ok(result);
            // The hint is printed only after a successful return from the service. An exception
            // thrown by the service skips both messages.
            renderer.printHuman(pushMsg(outdir, metadata));
            return 0;
        }
    }

    // Registers an existing Parquet dataset as a database. It validates the directory layout, asks
    // DuckDB for the column names and checks the type's primary columns. It then copies the
    // Parquet files below version/parquet and writes the description files.
    @CommandLine.Command(name = "create-from-parquet",
            description = "Create a local annotation database from an existing Hive-partitioned Parquet directory.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class CreateFromParquet implements Callable<Integer> {

        private final AnnotationCreatorService annotationCreatorService;
        private final EnvironmentService environmentService;
        private final DuckDbHelper duckDbHelper;
        private final OutputRenderer renderer;

        /**
         * Not marked required, but call() dereferences it on its first line, so the command
         * expects it to be given.
         */
        @CommandLine.Option(names = "--input",               description = "Path to the Parquet directory.") File inputFile;
        @CommandLine.Option(names = "--name",           required = true, description = "Annotation database name.") String name;
        @CommandLine.Option(names = "--owner",          required = true, description = "Annotation database owner.") String owner;
        @CommandLine.Option(names = "--version",        required = true, description = "Semantic version (e.g. 1.0.0).") String version;
        @CommandLine.Option(names = {"-h", "--help"}, usageHelp = true, description = "Show this help message and exit.") boolean help;
        /**
         * The chosen type decides two things: which primary columns the dataset must contain, and
         * which directory layout validateParquetInput looks for.
         */
        @CommandLine.Option(names = "--database-type",   defaultValue = "VARIANT", description = "Annotation type: VARIANT, POSITION, REGION, GENE_HGNC, TRANSCRIPT, TRANSCRIPT_POSITION, TRANSCRIPT_RANGE, TRANSCRIPT_CHANGE, VARIANT_TRANSCRIPT.") AnnotationDatabaseType annotationDatabaseType;
        @CommandLine.Option(names = "--output-dir",          description = "Destination directory. Default: annotations repository.") String output;
        @CommandLine.Option(names = "--species",         defaultValue = "homo_sapiens", description = "Species name.") String species;
        @CommandLine.Option(names = "--genome",          defaultValue = "GRCh38", description = "Genome assembly name.") String genome;
        @CommandLine.Option(names = "--title",           defaultValue = "", description = "Human-readable title.") String title;
        @CommandLine.Option(names = "--license",         defaultValue = "NOT_SPECIFIED", description = "License type.") LicenseType licenseType;
        @CommandLine.Option(names = "--metadata-source", description = "TOML file to use as metadata template.") File metadataSource;
        @CommandLine.Option(names = "--license-source",  description = "File containing the license text.") File licenseSource;
        @CommandLine.Option(names = "--readme-source",   description = "Markdown file with description.") File readmeSource;

        @Override
        public Integer call() throws SQLException, IOException {
            Path inputDir = inputFile.toPath();
            // Validation runs before the DuckDB query. A missing directory, or one with no Parquet
            // file in the expected place, therefore stops with exit code 1 before any query or
            // copy.
            if (!validateParquetInput(inputDir, annotationDatabaseType)) {
                renderer.error("Invalid input directory.");
                return 1;
            }
            // The dataset is read as Hive-partitioned when the type's primary columns include
            // _seq, and then the glob descends into subdirectories such as _seq=1.
            List<String> columns = getParquetColumns(inputDir, annotationDatabaseType.getPrimaryColumns().contains("_seq"));
            // Every primary column must appear among the reported columns. For example, if a type
            // needs _seq and pos but DuckDB reports only pos and score, the error line lists
            // "_seq". An empty list, which is what a failed query yields, fails this check
            // whenever the type has any primary column.
            if (!columns.containsAll(annotationDatabaseType.getPrimaryColumns())) {
                renderer.error("Missing columns: " + annotationDatabaseType.getPrimaryColumns().stream()
                        .filter(c -> !columns.contains(c)).collect(Collectors.joining(", ")));
                renderer.error("Check --database-type. Possible values: " +
                        Arrays.stream(AnnotationDatabaseType.values()).map(Object::toString).collect(Collectors.joining(", ")));
                return 1;
            }
            // The output directory is defaulted only after both checks pass, so an invalid input
            // never resolves or touches a repository path.
            if (output == null) output = environmentService.getAnnotationsDir().toString();
            AnnotationDatabaseIdentifier adi = new AnnotationDatabaseIdentifier().setName(name).setOwner(owner).setVersion(version);
            Path thisAnnotationDir = Path.of(output).resolve(owner).resolve(name).resolve(version);
            // The filter accepts every directory so the copy recurses and keeps subdirectory names
            // such as _seq=1. Among regular files, only names ending in .parquet are copied, and
            // other files in the input are left behind.
            org.apache.commons.io.FileUtils.copyDirectory(inputDir.toFile(), thisAnnotationDir.resolve("parquet").toFile(),
                    f -> f.isDirectory() || f.getName().endsWith(".parquet"));
            // Runs after the data copy and writes description.toml plus the companion files into
            // the same version directory. Unlike the VCF path, no column map is gathered here,
            // hence the empty map.
            annotationCreatorService.createToml(adi, Map.of(), species, genome, title, licenseType,
                    metadataSource, licenseSource, readmeSource, thisAnnotationDir);
            renderer.ok();
            // Here output is a String, so it is wrapped in a File to match pushMsg's signature.
            renderer.printHuman(pushMsg(new File(output), adi));
            return 0;
        }

        /**
         * Returns true only when a Parquet file is found where the type expects it. A null,
         * missing or non-directory path returns false at once, and so does any IOException while
         * listing.
         */
        private boolean validateParquetInput(Path inputDir, AnnotationDatabaseType type) {
            if (inputDir == null || !Files.exists(inputDir) || !Files.isDirectory(inputDir)) {
                log.error("Invalid input directory: {}", inputDir);
                return false;
            }
            boolean hasParquetFile = false;
            // VARIANT, POSITION and REGION need a partitioned layout. Only files exactly one level
            // inside subdirectories whose names start with "_seq=" count. For example,
            // input/_seq=1/part0.parquet passes, but input/part0.parquet does not.
            if (type == AnnotationDatabaseType.VARIANT || type == AnnotationDatabaseType.POSITION || type == AnnotationDatabaseType.REGION) {
                try (Stream<Path> subdirs = Files.list(inputDir)) {
                    // Casting the stream's iterator method to Iterable allows a for-each loop. The
                    // try-with-resources still closes the directory stream, which holds an open
                    // handle until closed.
                    for (Path subdir : (Iterable<Path>) subdirs::iterator) {
                        if (Files.isDirectory(subdir) && subdir.getFileName().toString().startsWith("_seq=")) {
                            try (Stream<Path> files = Files.list(subdir)) {
                                for (Path file : (Iterable<Path>) files::iterator) {
                                    if (Files.isRegularFile(file) && file.toString().endsWith(".parquet")) hasParquetFile = true;
                                }
                            }
                        }
                    }
                } catch (IOException e) { log.error("Error reading directory: {}", inputDir, e); return false; }
            } else {
                // The other types accept a .parquet file at any depth, because Files.walk visits
                // the whole tree, including the top level.
                try (Stream<Path> files = Files.walk(inputDir)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        if (Files.isRegularFile(file) && file.toString().endsWith(".parquet")) hasParquetFile = true;
                    }
                } catch (IOException e) { log.error("Error reading directory: {}", inputDir, e); return false; }
            }
            // The loops do not stop at the first match. The flag only records whether any file
            // matched, and the log line is written only when none did.
            if (!hasParquetFile) log.error("No Parquet files found in: {}", inputDir);
            return hasParquetFile;
        }

        /**
         * Reads the dataset's column names through DuckDB without loading any rows. DESCRIBE of a
         * SELECT returns one row per result column, and its column_name field is collected in
         * order.
         */
        private List<String> getParquetColumns(Path inputDir, boolean hivePartitioned) {
            // Backslashes become forward slashes so a Windows path works inside the DuckDB glob
            // pattern.
            String parquetPath = inputDir.toAbsolutePath().toString().replace("\\", "/");
            String query = hivePartitioned
                    ? String.format("DESCRIBE SELECT * FROM read_parquet('%s/**/*.parquet')", parquetPath)
                    : String.format("DESCRIBE SELECT * FROM read_parquet('%s/*.parquet')", parquetPath);
            List<String> columns = new ArrayList<>();
            try (DuckDBConnection conn = duckDbHelper.createConnection();
                 Statement stmt = conn.createStatement();
                 ResultSet rs = stmt.executeQuery(query)) {
                while (rs.next()) columns.add(rs.getString("column_name"));
            } catch (SQLException e) { log.error("Error querying Parquet dataset: {}", inputDir, e); }
            return columns;
        }
    }

    // Builds a database from a delimited text file. It refuses an existing version unless --force
    // is given, and then hands every parsing and metadata option to processTSV in one call.
    @CommandLine.Command(name = "create-from-tsv", description = "Create a local annotation database from a TSV or CSV file.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class CreateFromTsv implements Callable<Integer> {

        private final AnnotationCreatorService annotationCreatorService;
        private final EnvironmentService environmentService;
        private final AnnotationService annotationService;
        private final OutputRenderer renderer;

        @CommandLine.Option(names = "--input",               description = "Path to the input TSV/CSV file.") String input;
        @CommandLine.Option(names = "--name",           required = true, description = "Annotation database name.") String name;
        @CommandLine.Option(names = "--owner",          required = true, description = "Annotation database owner.") String owner;
        @CommandLine.Option(names = "--version",        required = true, description = "Semantic version (e.g. 1.0.0).") String version;
        @CommandLine.Option(names = {"-h", "--help"}, usageHelp = true, description = "Show this help message and exit.") boolean help;
        @CommandLine.Option(names = "--output-dir",          description = "Destination directory. Default: annotations repository.") String output;
        /**
         * Defaults to a tab character; pass a comma for CSV input.
         */
        @CommandLine.Option(names = "--separator",       defaultValue = "\t", description = "Field separator character. Default: tab.") String separator;
        @CommandLine.Option(names = "--header",          arity = "0..*", description = "Explicit column names.") ArrayList<String> headerNames;
        /**
         * Entries take the form name[/newName][:TYPE]. For example, pos/position:INT32 renames pos
         * to position and gives it type INT32.
         */
        @CommandLine.Option(names = "--columns",         arity = "0..*", description = "Column type / rename overrides: name[/newName][:TYPE]. Possible types: BOOL, INT8, INT16, INT32, INT64, FLOAT32, FLOAT64, TEXT.") ArrayList<String> columnTypes;
        @CommandLine.Option(names = "--excluded-columns",arity = "0..*", description = "Columns to exclude from the output.") ArrayList<String> excludedColumns;
        /**
         * Under picocli's arity 0..1 with fallback true, a bare --has-header means true,
         * "--has-header false" means false, and leaving it out also gives true.
         */
        @CommandLine.Option(names = "--has-header",      description = "Whether the file has a header row. Default: true.", arity = "0..1", fallbackValue = "true", defaultValue = "true") boolean hasHeader;
        @CommandLine.Option(names = "--skip",            defaultValue = "0", description = "Number of leading rows to skip before the header.") int skip;
        @CommandLine.Option(names = "--species",         defaultValue = "homo_sapiens", description = "Species name.") String species;
        @CommandLine.Option(names = "--genome",          defaultValue = "GRCh38", description = "Genome assembly name.") String genome;
        @CommandLine.Option(names = "--title",           defaultValue = "", description = "Human-readable title.") String title;
        @CommandLine.Option(names = "--license",         defaultValue = "NOT_SPECIFIED", description = "License type.") LicenseType licenseType;
        @CommandLine.Option(names = "--metadata-source", description = "TOML file to use as metadata template.") File metadataSource;
        @CommandLine.Option(names = "--license-source",  description = "File containing the license text.") File licenseSource;
        @CommandLine.Option(names = "--readme-source",   description = "Markdown file with description.") File readmeSource;
        @CommandLine.Option(names = "--drop-duplicates", description = "Remove duplicate rows. Input should not have duplicates; this is memory-intensive.") boolean dropDuplicates;
        @CommandLine.Option(names = "--database-type",   defaultValue = "VARIANT", description = "Annotation type. Default: VARIANT.") AnnotationDatabaseType annotationDatabaseType;
        /**
         * Checked in call() to allow replacing an existing version, and also passed through to
         * processTSV.
         */
        @CommandLine.Option(names = "--force",           defaultValue = "false", description = "Overwrite if the annotation already exists.") boolean force;

        @Override
        public Integer call() throws SQLException, IOException {
            if (output == null) output = environmentService.getAnnotationsDir().toString();
            AnnotationDatabaseIdentifier adi = new AnnotationDatabaseIdentifier().setName(name).setOwner(owner).setVersion(version);
            Path thisAnnotationDir = Path.of(output).resolve(owner).resolve(name).resolve(version);
            // Without --force, an existing version directory ends the command with exit code 1,
            // and nothing is written.
            if (Files.exists(thisAnnotationDir)) {
                if (!force) { renderer.error("Annotation already exists. Use --force to overwrite."); return 1; }
                log.info("Annotation already exists, removing first.");
                // With --force, the old version is removed through the annotation service before
                // processTSV starts writing.
                annotationService.remove(adi);
            }
            // headerNames and excludedColumns stay null when their options are absent, and they
            // are passed through as null in that case.
            annotationCreatorService.processTSV(input, thisAnnotationDir, separator, headerNames, hasHeader, skip,
                    parseColumnTypes(columnTypes), excludedColumns, adi, dropDuplicates,
                    species, genome, title, licenseType, metadataSource, annotationDatabaseType, licenseSource, readmeSource, force);
            renderer.ok();
            // output is already defaulted above, so the hint names the same directory the data was
            // written to.
            renderer.printHuman(pushMsg(new File(output), adi));
            return 0;
        }
    }

    // Prints the columns of a database, preferring the local copy and falling back to the hub when
    // there is none.
    @CommandLine.Command(name = "describe", description = "Describe an annotation database. Queries the server when not found locally.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class Describe implements Callable<Integer> {

        private final AnnotationService annotationService;
        private final OutputRenderer renderer;

        @CommandLine.Option(names = "--id", required = true, description = "Annotation identifier, e.g. @ralvoria/base.")
        String id;

        @Override
        public Integer call() throws Exception {
            // The identifier is parsed once and used for both the local and the remote lookup.
            AnnotationDatabaseIdentifier annotationIdentifier = AnnotationDatabaseIdentifier.parse(id);
            AnnotationDatabaseInfo description = annotationService.describe(annotationIdentifier);
            // A null result from the local lookup means no local copy exists. The remote carrier
            // then supplies only the columns and the type, while the identifier stays exactly as
            // the user typed it.
            if (description == null) {
                log.info("Annotation not found locally, querying the server.");
                AnnotationDatabaseEntityCarrier carrier = annotationService.describeRemote(annotationIdentifier);
                description = new AnnotationDatabaseInfo();
                description.setIdentifier(annotationIdentifier);
                description.setColumns(carrier.getColumns());
                description.setType(carrier.getType());
            }

            StringBuilder human = new StringBuilder();
            human.append("Annotation: ").append(description.getIdentifier()).append("\n");
            human.append("Type:       ").append(description.getType()).append("\n");
            human.append("Columns:\n");
            // Names are left-aligned in 40 characters and types in 12. A longer name is not cut,
            // so it pushes that row's later fields to the right.
            human.append(String.format("  %-40s %-12s %s%n", "Name", "Type", "Description"));
            human.append("  ").append("-".repeat(80)).append("\n");
            for (AnnotationColumnDescription col : description.getColumns()) {
                // A column without a description prints an empty string instead of "null".
                human.append(String.format("  %-40s %-12s %s%n", col.getName(), col.getType(),
                        col.getDescription() != null ? col.getDescription() : ""));
            }
            // stripTrailing removes the newline written by the last row's %n. The description
            // object is passed along with the text for structured output.
            renderer.data(human.toString().stripTrailing(), description);
            return 0;
        }
    }

    // Lists the locally installed databases, sorted by the identifier's natural order.
    @CommandLine.Command(name = "list", description = "List locally installed annotation databases.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class ListCmd implements Callable<Integer> {

        private final AnnotationService annotationService;
        private final OutputRenderer renderer;

        @Override
        public Integer call() throws Exception {
            List<AnnotationDatabaseIdentifier> list = annotationService.list();
            // Sorts in place, so the list returned by list() must be mutable.
            list.sort(AnnotationDatabaseIdentifier::compareTo);
            if (list.isEmpty()) {
                renderer.ok("No annotations installed.");
            } else {
                // With two installed identifiers a and b, the text reads "Installed annotations:",
                // then "  a" and "  b" on their own lines.
                String human = "Installed annotations:\n" + list.stream()
                        .map(a -> "  " + a)
                        .collect(Collectors.joining("\n"));
                renderer.data(human, list);
            }
            return 0;
        }
    }

    // Deletes local databases. The result is not rendered, and the command returns 0 whenever no
    // exception is thrown.
    @CommandLine.Command(name = "remove", description = "Remove a locally installed annotation database.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class Remove implements Callable<Integer> {

        private final AnnotationService annotationService;

        @CommandLine.Option(names = "--id", required = true, description = "Annotation identifier. Omit version to remove all versions.")
        String annotationIdentifierString;

        @Override
        public Integer call() throws IOException {
            AnnotationDatabaseIdentifier identifier = AnnotationDatabaseIdentifier.parse(annotationIdentifierString);
            // Without a version, every local version of owner/name is removed. If none is found,
            // the loop does nothing and the exit code is still 0.
            if (identifier.getVersion() == null) {
                List<AnnotationDatabaseIdentifier> all = annotationService.findAllLocal(identifier.getOwner(), identifier.getName());
                for (AnnotationDatabaseIdentifier db : all) annotationService.remove(db);
            } else {
                annotationService.remove(identifier);
            }
            return 0;
        }
    }

    // Uploads a local database and its description to the hub after authenticating.
    @CommandLine.Command(name = "push", description = "Upload an annotation database to the RalvoRia Hub.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class Push implements Callable<Integer> {

        private final AnnotationService annotationService;
        private final AnnotationUploadService annotationUploadService;
        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        /**
         * Holds the authentication options shared with Pull. They are copied into
         * EnvironmentService at the start of call().
         */
        @CommandLine.Mixin AuthMixin auth;

        @CommandLine.Option(names = "--id", required = true, description = "Annotation identifier.")
        String annotationIdentifierString;

        @CommandLine.Option(names = "--public", required = true, defaultValue = "false",
                description = "Make the annotation publicly available after upload.")
        boolean publiclyAvailable;

        @CommandLine.Option(names = "--force", defaultValue = "false",
                description = "Overwrite an existing database on the Hub.")
        boolean force;

        @Override
        public Integer call() throws Exception {
            // The order is profile, then overrides, then the login check. The check therefore sees
            // the settings produced by both earlier calls.
            auth.applyProfileTo(environmentService);
            auth.applyOverridesTo(environmentService);
            environmentService.requireLoggedIn();

            AnnotationDatabaseIdentifier identifier = AnnotationDatabaseIdentifier.parse(annotationIdentifierString);
            // A database without a local description cannot be pushed, and it stops here with an
            // exception before any upload begins.
            AnnotationDatabaseDescription description = annotationService.getDatabaseDescription(identifier, false);
            if (description == null) throw new IllegalArgumentException("Annotation not found: " + annotationIdentifierString);
            // The upload service's returned text becomes the success message.
            renderer.ok(annotationUploadService.push(identifier, description, publiclyAvailable, force));
            return 0;
        }
    }

    // Downloads a database from the hub, after the same authentication steps as Push.
    @CommandLine.Command(name = "pull", description = "Download an annotation database from the RalvoRia Hub.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class Pull implements Callable<Integer> {

        private final AnnotationDownloadService annotationDownloadService;
        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @CommandLine.Mixin AuthMixin auth;

        @CommandLine.Option(names = "--id", required = true, description = "Annotation identifier.")
        String annotationIdentifierString;

        @Override
        public Integer call() throws IOException, URISyntaxException {
            // Authentication is applied and the login is verified before the identifier is even
            // parsed.
            auth.applyProfileTo(environmentService);
            auth.applyOverridesTo(environmentService);
            environmentService.requireLoggedIn();

            AnnotationDatabaseIdentifier identifier = AnnotationDatabaseIdentifier.parse(annotationIdentifierString);
            // The pull result becomes the success message.
            renderer.ok(annotationDownloadService.pull(identifier));
            return 0;
        }
    }

    // Duplicates a local database under a new identifier. Both identifiers are parsed before the
    // copy is requested.
    @CommandLine.Command(name = "copy", description = "Copy a local annotation database to a new identifier.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class Copy implements Callable<Integer> {

        private final AnnotationService annotationService;
        private final OutputRenderer renderer;

        @CommandLine.Option(names = "--source-id", required = true, description = "Source annotation identifier.") String sourceId;
        @CommandLine.Option(names = "--target-id", required = true, description = "Target annotation identifier.") String targetId;

        @Override
        public Integer call() throws IOException {
            AnnotationDatabaseIdentifier source = AnnotationDatabaseIdentifier.parse(sourceId);
            AnnotationDatabaseIdentifier target = AnnotationDatabaseIdentifier.parse(targetId);
            renderer.ok(annotationService.copy(source, target));
            return 0;
        }
    }

    // Verifies a local database and reports the outcome as text and as a result object.
    @CommandLine.Command(name = "check", description = "Verify that all files for a local annotation database are present and intact.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class Check implements Callable<Integer> {

        private final AnnotationService annotationService;
        private final OutputRenderer renderer;

        @CommandLine.Option(names = "--id", required = true, description = "Annotation identifier.")
        String annotationIdentifierString;

        @Override
        public Integer call() throws IOException {
            AnnotationDatabaseIdentifier identifier = AnnotationDatabaseIdentifier.parse(annotationIdentifierString);
            DatabaseCorrectnessCheckResult result = annotationService.check(identifier);
            String human = result.isCorrect() ? "Check passed." : "Check failed: " + result.getMessage();
            renderer.data(human, result);
            // A failed check also returns 1, so scripts can test the outcome through the exit code
            // alone.
            return result.isCorrect() ? 0 : 1;
        }
    }

    // Packs the directory of one local database into a tar archive at the given path.
    @CommandLine.Command(name = "export", description = "Export a local annotation database to a tar archive.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class Export implements Callable<Integer> {

        private final AnnotationService annotationService;
        private final TarService tarService;
        private final OutputRenderer renderer;

        @CommandLine.Option(names = "--id", required = true, description = "Annotation identifier.") String annotationIdentifierString;
        @CommandLine.Option(names = "--output-tar", required = true, description = "Output tar file path.") String outputTarString;

        @Override
        public Integer call() throws IOException {
            AnnotationDatabaseIdentifier identifier = AnnotationDatabaseIdentifier.parse(annotationIdentifierString);
            // Without a version, the newest local version of owner/name is used. That lookup can
            // return null.
            if (identifier.getVersion() == null)
                identifier = annotationService.findNewestLocal(identifier.getOwner(), identifier.getName());
            // This guard catches the case where the newest-version lookup found nothing.
            if (identifier == null) throw new IllegalArgumentException("Annotation not found: " + annotationIdentifierString);
            Path outputTar = Path.of(outputTarString);
            // The archive is built from the database's own directory, as returned by getDbPath.
            Path annotationPath = annotationService.getDbPath(identifier);
            tarService.createTar(annotationPath, outputTar);
            renderer.ok();
            return 0;
        }
    }

    // Writes the contents of one local database to a TSV file.
    @CommandLine.Command(name = "dump", description = "Dump an annotation database to a TSV file.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class Dump implements Callable<Integer> {

        private final AnnotationService annotationService;
        private final OutputRenderer renderer;

        @CommandLine.Option(names = "--id", required = true, description = "Annotation identifier.") String annotationIdentifierString;
        @CommandLine.Option(names = "--output-tsv", required = true, description = "Output TSV file path.") File outputCsvFile;

        @Override
        public Integer call() throws IOException {
            AnnotationDatabaseIdentifier identifier = AnnotationDatabaseIdentifier.parse(annotationIdentifierString);
            // Version resolution works as in Export: a missing version means the newest local one.
            if (identifier.getVersion() == null)
                identifier = annotationService.findNewestLocal(identifier.getOwner(), identifier.getName());
            if (identifier == null) throw new IllegalArgumentException("Annotation not found: " + annotationIdentifierString);
            // An existing output file is refused before the database is read, so nothing is
            // overwritten.
            if (outputCsvFile.exists()) throw new IllegalArgumentException("Output file already exists: " + outputCsvFile);
            Path annotationPath = annotationService.getDbPath(identifier);
            annotationService.dump(annotationPath, outputCsvFile);
            renderer.ok();
            return 0;
        }
    }

    // Installs a database from a tar archive given as a local path or an HTTP(S) URL. The archive
    // is unpacked into a temporary directory, and its structure and destination are checked before
    // the move into the repository.
    @CommandLine.Command(name = "import", description = "Import an annotation database from a tar archive (local path or HTTP(S) URL).")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class Import implements Callable<Integer> {

        private final AnnotationService annotationService;
        private final TarService tarService;
        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @CommandLine.Option(names = "--input-tar", required = true,
                description = "Path to the tar file or HTTP(S) URL to download.")
        String inputTar;

        @Override
        public Integer call() throws IOException {
            Path destinationDir = environmentService.getAnnotationsDir();
            // The staging directory is created before the try block, so the catch can always
            // delete it.
            Path temporaryPath = Files.createTempDirectory("import-tmp");
            try {
                Path tarFilePath;
                if (inputTar.startsWith("http://") || inputTar.startsWith("https://")) {
                    tarFilePath = downloadFile(inputTar);
                } else {
                    tarFilePath = Path.of(inputTar);
                }

                tarService.untar(tarFilePath, temporaryPath);
                // The unpacked tree is checked in the staging directory. An invalid structure
                // returns 1 without ever touching the repository.
                DatabaseCorrectnessCheckResult checkResult = annotationService.checkDbCorrectness(temporaryPath);
                if (!checkResult.isCorrect()) {
                    renderer.error("Invalid structure, will not import: " + checkResult.getMessage());
                    return 1;
                }

                Path descriptionFile = temporaryPath.resolve("description.toml");
                // The destination comes from the owner, name and version fields of the archive's
                // own description.toml, which must sit at the archive root.
                AnnotationDatabaseDescription description = new Toml().read(descriptionFile.toFile()).to(AnnotationDatabaseDescription.class);
                // The base is normalized once so it can be compared with the normalized
                // destination below.
                Path annotationsBase = destinationDir.toAbsolutePath().normalize();
                destinationDir = destinationDir.resolve(description.getOwner()).resolve(description.getName()).resolve(description.getVersion());
                Path normalizedDestination = destinationDir.toAbsolutePath().normalize();
                // The destination must lie strictly below the repository. Owner, name and version
                // of ".." each normalize above the base, and "." each normalize to the base
                // itself, so both are rejected. An absolute owner makes resolve discard the base,
                // and this check rejects that too.
                if (!normalizedDestination.startsWith(annotationsBase) || normalizedDestination.equals(annotationsBase)) {
                    throw new IllegalArgumentException("Invalid annotation identifier in description.toml: "
                            + description.getOwner() + "/" + description.getName() + "/" + description.getVersion());
                }

                // The move happens only after every check has passed. The destination path is also
                // passed to the success message.
                org.apache.commons.io.FileUtils.moveDirectory(temporaryPath.toFile(), destinationDir.toFile());
                renderer.ok("Import successful. Annotation database added to: " + destinationDir);
                return 0;
            } catch (Exception e) {
                org.apache.commons.io.FileUtils.deleteDirectory(temporaryPath.toFile());
                throw e;
            }
        }

        /**
         * Streams the URL's content into a new temporary .tar file and returns that file's path.
         */
        private Path downloadFile(String fileUrl) throws IOException {
            Path tempFile = Files.createTempFile("import-tar", ".tar");
            renderer.printHuman("Downloading: " + fileUrl);
            try (InputStream in = java.net.URI.create(fileUrl).toURL().openStream()) {
                // REPLACE_EXISTING is needed because createTempFile has already created the empty
                // file. Without it, Files.copy would throw FileAlreadyExistsException.
                Files.copy(in, tempFile, StandardCopyOption.REPLACE_EXISTING);
            }
            return tempFile;
        }
    }

    // Prints generated description content for a local database. Only the identifier is taken from
    // the user.
    @CommandLine.Command(name = "generate-description-file",
            description = "Generate description files (description.toml, README.md, LICENSE.txt) for a local annotation database.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class GenerateDescriptionFile implements Callable<Integer> {

        private final AnnotationCreatorService annotationCreatorService;
        private final OutputRenderer renderer;

        @CommandLine.Option(names = "--id", required = true, description = "Annotation identifier.")
        String annotationIdentifierString;

        @Override
        public Integer call() throws IOException {
            AnnotationDatabaseIdentifier identifier = AnnotationDatabaseIdentifier.parse(annotationIdentifierString);
            // Every argument except the identifier is null, so the service gets no column map,
            // metadata values, source files or target directory.
            String content = annotationCreatorService.createToml(identifier, null, null, null, null, null, null, null, null, null);
            // The same string serves as both the human text and the data payload.
            renderer.data(content, content);
            return 0;
        }
    }

    // Builds a SQLite copy of a local database's Parquet data inside the same database directory.
    @CommandLine.Command(name = "convert-to-sqlite", description = "Convert a local annotation database from Parquet to SQLite format.")
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class ConvertToSqlite implements Callable<Integer> {

        private final AnnotationService annotationService;
        private final ParquetToSQLiteService parquetToSQLiteService;
        private final OutputRenderer renderer;

        @CommandLine.Option(names = "--id", required = true, description = "Annotation identifier.")
        String annotationIdentifierString;

        @CommandLine.Option(names = "--table-name", defaultValue = "data", description = "Target SQLite table name.")
        String tableName;

        @CommandLine.Option(names = "--hashed", defaultValue = "false",
                description = "Create a hash-indexed variant ID primary key (VARIANT + GRCh38 only).")
        boolean hashIndex;

        @CommandLine.Option(names = "--force", defaultValue = "false", description = "Overwrite existing SQLite database if present.")
        boolean force;

        @Override
        public Integer call() throws IOException {
            AnnotationDatabaseIdentifier identifier = AnnotationDatabaseIdentifier.parse(annotationIdentifierString);
            // The description must exist locally, and its type and genome drive the hash-index
            // checks below.
            AnnotationDatabaseDescription description = annotationService.getDatabaseDescription(identifier, false);
            if (description == null)
                throw new IllegalArgumentException("Annotation not found (run pull first): " + annotationIdentifierString);

            // A hash index is accepted only for VARIANT databases, and this test runs before the
            // genome test. Without --hashed, neither test applies.
            if (hashIndex && !description.getType().equals(AnnotationDatabaseType.VARIANT)) {
                renderer.error("Hash index can only be used for VARIANT databases.");
                return 1;
            }
            if (hashIndex && !description.getGenome().equals("GRCh38")) {
                renderer.error("Hash index can only be used for GRCh38 genome.");
                return 1;
            }

            Path dbPath = annotationService.getDbPath(identifier);
            // Hashed and plain outputs go to separate subdirectories, sqlite-hashed and sqlite, so
            // both versions can coexist beside the parquet directory.
            Path targetPath = hashIndex ? dbPath.resolve("sqlite-hashed") : dbPath.resolve("sqlite");
            // The source is always the database's parquet subdirectory. The table name, the hash
            // flag and --force are passed through unchanged.
            parquetToSQLiteService.convertParquetToSQLite(
                    dbPath.resolve("parquet"), targetPath, description.getType(), tableName, hashIndex, force);
            renderer.ok("Converted to SQLite. Find it at: " + targetPath);
            return 0;
        }
    }
}
