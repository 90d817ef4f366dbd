/*
 * Manages annotation databases kept on local disk in an owner/name/version directory tree under
 * the environment's annotations root, each version holding a parquet folder and usually a
 * description.toml. An identifier without a version is resolved to the highest semantic version
 * present locally, and getDbPath is the common step through which most methods turn an identifier
 * into a directory. Descriptions are read from description.toml or, when it is absent, generated
 * from the parquet schema through DuckDB and written back. Other methods hash and verify declared
 * files, copy a database to a new identifier, delete one, export its rows as tab-separated text,
 * and forward remote lookups to the client.
 */
package net.ralvoria.service;

import com.github.zafarkhaja.semver.Version;
import com.moandjiezana.toml.Toml;
import com.moandjiezana.toml.TomlWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.model.hub.AnnotationColumnDescription;
import net.ralvoria.model.hub.AnnotationDatabaseColumn;
import net.ralvoria.model.hub.AnnotationDatabaseDescription;
import net.ralvoria.model.hub.AnnotationDatabaseEntityCarrier;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.model.hub.AnnotationDatabaseType;
import net.ralvoria.model.hub.FileUploadDetail;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.model.AnnotationDatabaseInfo;
import net.ralvoria.service.model.DatabaseCorrectnessCheckResult;
import net.ralvoria.service.model.TableColumn;

import org.duckdb.DuckDBConnection;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service; Lombok supplies the log field and a constructor taking the final
 * fields below in declaration order.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class AnnotationService {
    /**
     * Opens DuckDB connections and reads parquet column metadata when no stored column list
     * exists.
     */
    private final DuckDbHelper duckDbHelper;
    /**
     * Turns DuckDB column metadata into the column description objects stored in
     * AnnotationDatabaseInfo.
     */
    private final ApiConverter apiConverter;
    /**
     * Supplies the annotations root directory from which every owner/name/version path is
     * resolved.
     */
    private final EnvironmentService environmentService;
    /**
     * Computes the XXHash32 strings used both when building file lists and when verifying them.
     */
    private final HashingService hashingService;
    private final ProgressCounter progressCounter;
    private final RalvoRiaClient ralvoRiaClient;

    /**
     * Lists every local version of owner/name, one identifier per version subdirectory; returns
     * null when the name directory is missing or listing fails.
     */
    public List<AnnotationDatabaseIdentifier> findAllLocal(String owner, String name) {
        Path path = environmentService.getAnnotationsDir();
        Path ownerPath = path.resolve(owner);
        Path namePath = ownerPath.resolve(name);
        if (namePath.toFile().exists() && namePath.toFile().isDirectory()) {
        } else {
            return null;
        }

        try {
            // Directory names are parsed as semantic versions and sorted ascending by version
            // precedence, so 1.10.0 comes after 1.9.0 rather than before it as plain string order
            // would place it; only IOException is caught here.
            List<String> newestVersion = Files.list(namePath).filter(Files::isDirectory)
                    .map(Path::getFileName)
                    .map(Path::toString)
                    .map(Version::parse)
                    .sorted(Version::compareTo)
                    .map(Version::toString).toList();
            return newestVersion.stream().map(version -> new AnnotationDatabaseIdentifier()
                    .setOwner(owner)
                    .setName(name)
                    .setVersion(version)).toList();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup as findAllLocal but keeps only the highest version; null when the directory is
     * missing, holds no subdirectories, or cannot be listed.
     */
    public AnnotationDatabaseIdentifier findNewestLocal(String owner, String name) {
        Path path = environmentService.getAnnotationsDir();
        Path ownerPath = path.resolve(owner);
        Path namePath = ownerPath.resolve(name);
        if (namePath.toFile().exists() && namePath.toFile().isDirectory()) {
        } else {
            return null;
        }

        try {
            // max uses semantic-version precedence, so with 1.2.0, 1.10.0 and 2.0.0-rc.1 present
            // the result is 2.0.0-rc.1, and a release such as 2.0.0 would outrank its pre-release.
            Optional<String> newestVersion = Files.list(namePath).filter(Files::isDirectory)
                    .map(Path::getFileName)
                    .map(Path::toString)
                    .map(Version::parse)
                    .max(Version::compareTo)
                    .map(Version::toString);
            return newestVersion.map(version -> new AnnotationDatabaseIdentifier()
                    .setOwner(owner)
                    .setName(name)
                    .setVersion(version)).orElse(null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Enumerates every local database across all owners; returns an empty list when the root is
     * missing, and result order is unspecified because paths pass through a HashSet.
     */
    public List<AnnotationDatabaseIdentifier> list() {
        Path path = environmentService.getAnnotationsDir();
        Set<Path> uniquePaths = new HashSet<>();

        if (! path.toFile().exists()) {
            return new ArrayList<>();
        }

        // Use Files.find with depth 3
        List<AnnotationDatabaseIdentifier> metadataList = new ArrayList<>();
        try {
            // Find all directories at depth 3 (owner/name/version)
            Files.find(path, 3, (candidate, attributes) -> attributes.isDirectory(), FileVisitOption.FOLLOW_LINKS)
                    .forEach(found -> {
                        // Keep only directories exactly three levels below the root (owner/name/version)
                        if (found.getNameCount() == path.getNameCount() + 3) {
                            uniquePaths.add(found);
                        }
                    });

            // Process unique paths
            for (Path validPath : uniquePaths) {
                // The three names right after the root's own name count are owner, name and
                // version; for a root /data/ann (two names), /data/ann/alice/genes/1.0.0 gives
                // alice, genes and 1.0.0.
                String owner = validPath.getName(path.getNameCount()).toString();
                String name = validPath.getName(path.getNameCount() + 1).toString();
                String version = validPath.getName(path.getNameCount() + 2).toString();

                // Any owner starting with an underscore, including __temp, is treated as internal
                // and left out of the listing.
                if (owner.equals("__temp") || owner.startsWith("_")) {
                    continue;
                }
                metadataList.add(new AnnotationDatabaseIdentifier()
                        .setOwner(owner)
                        .setName(name)
                        .setVersion(version));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return metadataList;
    }

    /**
     * Fills in the newest local version when none is given, then returns null if no version exists
     * or its directory is missing; otherwise builds the info from disk.
     */
    public AnnotationDatabaseInfo describe(AnnotationDatabaseIdentifier annotationIdentifier) {
        if (annotationIdentifier.getVersion() == null) {
            annotationIdentifier = findNewestLocal(annotationIdentifier.getOwner(), annotationIdentifier.getName());
        }
        if (annotationIdentifier == null) {
            return null;
        }
        Path data = getDbPath(annotationIdentifier);

        if (data.toFile().exists() && data.toFile().isDirectory()) {
        } else {
            return null;
        }

        return describe(annotationIdentifier, data);
    }

    /**
     * Reports the parquet path, whether the data is hive-partitioned (any subdirectory under
     * parquet), and the columns, preferring those stored in description.toml over ones read from
     * the parquet files.
     */
    private AnnotationDatabaseInfo describe(AnnotationDatabaseIdentifier annotationIdentifier, Path annotationDir) {
        AnnotationDatabaseInfo info = new AnnotationDatabaseInfo();
        info.setIdentifier(annotationIdentifier);
        Path parquetPath = annotationDir.resolve("parquet").toAbsolutePath();
        info.setParquetPath(parquetPath.toString());
        boolean hasSubdirs;
        try {
            // A single subdirectory is enough to mark the layout as partitioned; if listing fails
            // the layout is treated as flat.
            hasSubdirs = Files.list(parquetPath).anyMatch(Files::isDirectory);
        } catch (IOException e) {
            log.error("Error listing files in parquet directory: " + parquetPath, e);
            hasSubdirs = false;
        }
        String glob = hasSubdirs ? "/*/*.parquet" : "/*.parquet";

        AnnotationDatabaseDescription databaseDescription = null;
        // Only reached when description.toml already exists, so getDatabaseDescription reads it
        // rather than generating one; generation itself calls this method, and this check keeps
        // the two from calling each other again.
        if (annotationDir.resolve("description.toml").toFile().exists()) {
            databaseDescription = getDatabaseDescription(annotationIdentifier, true);
            info.setType(databaseDescription.getType());
            info.setTitle(databaseDescription.getTitle());
        }

        // An empty or absent column list in the description falls back to querying the parquet
        // files, so a description without columns still yields columns.
        if (databaseDescription != null && databaseDescription.getColumns() != null
                && !databaseDescription.getColumns().isEmpty()) {
            info.setColumns(databaseDescription.getColumns());
        } else {
            List<AnnotationDatabaseColumn> columns;
            try (DuckDBConnection conn = duckDbHelper.createConnection()) {
                columns = duckDbHelper.findParquetColumns(parquetPath, conn);
            } catch (Exception e) {
                log.error("Error while fetching parquet metadata from " + annotationIdentifier + "(" + parquetPath + ")", e);
                // Any DuckDB failure is logged with the identifier and rethrown unchecked, so
                // callers get no info at all rather than an info without columns.
                throw new RuntimeException("Error while fetching parquet metadata", e);
            }
            info.setColumns(columns.stream().map(c -> apiConverter.convert(c)).toList());
        }
        info.setHivePartitioned(hasSubdirs);
        return info;
    }

    /**
     * Builds annotationsRoot/owner/name/version without checking that it exists; a missing version
     * is filled with the newest local one, and null is returned when there is none.
     */
    public Path getDbPath(AnnotationDatabaseIdentifier annotationIdentifier) {
        if (annotationIdentifier.getVersion() == null) {
            annotationIdentifier = findNewestLocal(annotationIdentifier.getOwner(), annotationIdentifier.getName());
        }
        if (annotationIdentifier == null) {
            return null;
        }
        Path path = environmentService.getAnnotationsDir();
        Path ownerPath = path.resolve(annotationIdentifier.getOwner());
        Path namePath = ownerPath.resolve(annotationIdentifier.getName());
        return namePath.resolve(annotationIdentifier.getVersion());
    }

    /**
     * The identifier must resolve to a version, since a null database path from getDbPath cannot
     * be resolved further.
     */
    public Path getParquetPath(AnnotationDatabaseIdentifier annotationIdentifier) {
        Path dbPath = getDbPath(annotationIdentifier);
        return dbPath.resolve("parquet");
    }

    /**
     * Builds a fresh description from the parquet schema: standard column names get their
     * TableColumn descriptions and the database type is derived from the underscore-prefixed
     * column names.
     */
    public AnnotationDatabaseDescription generateDatabaseDescription(AnnotationDatabaseIdentifier annotationIdentifier,
                                                                     Path annotationDir) {
        if (annotationDir == null) {
            annotationDir = getDbPath(annotationIdentifier);
        }
        // Uses the private describe with the given directory, so this works whether or not
        // description.toml is present yet.
        AnnotationDatabaseInfo simpleDescription = describe(annotationIdentifier, annotationDir);
        AnnotationDatabaseDescription dbDescription = new AnnotationDatabaseDescription();
        // The column objects are the same ones held by simpleDescription, so setting descriptions
        // below changes them in both places.
        dbDescription.setColumns(simpleDescription.getColumns());
        //iterate columns and set description fields
        for (AnnotationColumnDescription col : dbDescription.getColumns()) {
            if (TableColumn.SEQ.getName().equals(col.getName())) {
                col.setDescription(TableColumn.SEQ.getDescription());
            } else if (TableColumn.POS0.getName().equals(col.getName())) {
                col.setDescription(TableColumn.POS0.getDescription());
            } else if (TableColumn.DEL.getName().equals(col.getName())) {
                col.setDescription(TableColumn.DEL.getDescription());
            } else if (TableColumn.INS.getName().equals(col.getName())) {
                col.setDescription(TableColumn.INS.getDescription());
            } else if (TableColumn.START0.getName().equals(col.getName())) {
                col.setDescription(TableColumn.START0.getDescription());
            } else if (TableColumn.END0.getName().equals(col.getName())) {
                col.setDescription(TableColumn.END0.getDescription());
            }
        }
        // Only names starting with an underscore take part in type detection; ordinary data
        // columns do not affect the chosen type.
        Set<String> columns = simpleDescription.getColumns().stream().map(c -> c.getName()).filter(n -> n.startsWith("_"))
                .collect(Collectors.toSet());
        net.ralvoria.model.hub.AnnotationDatabaseType type = AnnotationDatabaseType.fromColumnsList(columns);
        // An unrecognised combination of underscore columns stops generation with the column set
        // in the message, so no description is produced or written.
        if (type == null) {
            throw new IllegalArgumentException(
                    "Could not determine database type for " + annotationIdentifier + ", with columns: "
                            + columns);
        }
        dbDescription.setType(type);
        dbDescription.setOwner(annotationIdentifier.getOwner());
        dbDescription.setName(annotationIdentifier.getName());
        dbDescription.setVersion(annotationIdentifier.getVersion());
        dbDescription.setLabels(new ArrayList<>());
        dbDescription.setGithubUrl(null);
        // Placeholder title built from the name, e.g. name genes gives "Title of genes"; labels
        // start empty and no GitHub URL is set.
        dbDescription.setTitle("Title of " + annotationIdentifier.getName());
        return dbDescription;
    }

    /**
     * A database counts as existing only when its version directory holds description.toml; a
     * version directory with parquet data but no description reports false.
     */
    public boolean exists(AnnotationDatabaseIdentifier annotationIdentifier) {
        Path dbPath = getDbPath(annotationIdentifier);
        if (dbPath == null) {
            return false;
        }
        Path path = dbPath.resolve("description.toml");
        return path.toFile().exists();
    }

    /**
     * Reads description.toml when present; otherwise generates one, tries to save it, and returns
     * the generated copy even if saving failed, so a later call may generate again.
     */
    public AnnotationDatabaseDescription getDatabaseDescription(AnnotationDatabaseIdentifier annotationIdentifier,
                                                                boolean createIfAbsent) {
        Path dbPath = getDbPath(annotationIdentifier);
        File toml = dbPath.resolve("description.toml").toFile();
        AnnotationDatabaseDescription descr;
        if (!toml.exists()) {
            descr = generateDatabaseDescription(annotationIdentifier, dbPath);
            try {
                // The description is saved next to the data so later describe calls read it
                // instead of querying parquet metadata.
                new TomlWriter().write(descr, toml);
            } catch (IOException e) {
                log.warn("Could not write toml file " + toml, e);
            }
        } else {
            descr = new Toml().read(toml).to(AnnotationDatabaseDescription.class);
        }
        return descr;
    }

    public DatabaseCorrectnessCheckResult check(AnnotationDatabaseIdentifier annotationIdentifier) {
        Path dbPath = getDbPath(annotationIdentifier);
        return checkDbCorrectness(dbPath);
    }

    /**
     * Validates a database directory against its description.toml: each declared file must exist
     * and match its XXHash32 sum, and undeclared files are reported as warnings.
     */
    public DatabaseCorrectnessCheckResult checkDbCorrectness(Path dbPath) {
        Path storageRoot = dbPath; // Root of the annotation database directory
        Path descriptionFilePath = dbPath.resolve("description.toml");
        if (!Files.exists(descriptionFilePath)) {
            // Missing description, unreadable description or an empty file list each end the check
            // at once with a single message.
            return new DatabaseCorrectnessCheckResult(false, "Missing required file: description.toml");
        }

        AnnotationDatabaseDescription description;
        try {
            description = new Toml().read(descriptionFilePath.toFile()).to(AnnotationDatabaseDescription.class);
        } catch (Exception e) {
            return new DatabaseCorrectnessCheckResult(false, "Error reading description.toml: " + e.getMessage());
        }

        List<FileUploadDetail> declaredFiles = description.getFiles();
        if (declaredFiles == null || declaredFiles.isEmpty()) {
            return new DatabaseCorrectnessCheckResult(false, "No declared files in the description.");
        }

        Set<String> optionalFiles = Set.of("README.md", "LICENSE.txt", "description.toml");
        List<String> issues = new ArrayList<>();
        Set<Path> declaredPaths = new HashSet<>();
        boolean correct = true;

        // Verify declared files and their hashes
        for (FileUploadDetail fileDetail : declaredFiles) {
            // Declared names are resolved against the database root, so a name such as
            // parquet/part-0.parquet points into the parquet folder.
            Path filePath = storageRoot.resolve(fileDetail.getFileName());
            declaredPaths.add(filePath);

            if (!Files.exists(filePath)) {
                issues.add("Missing file: " + fileDetail.getFileName());
                correct = false;
                // A missing file skips hashing but the loop goes on, so every problem is collected
                // rather than only the first.
                continue;
            }

            try {
                String computedHash = hashingService.computeXXHash32(filePath.toFile());
                if (!computedHash.equals(fileDetail.getXxh32sum())) {
                    issues.add("Hash mismatch for file: " + fileDetail.getFileName()
                            + ". Expected: " + fileDetail.getXxh32sum() + ", Got: " + computedHash);
                    correct = false;
                }
            } catch (IOException e) {
                issues.add("Failed to compute hash for file: " + fileDetail.getFileName() + ". Error: " + e.getMessage());
                correct = false;
            }
        }

        // Warn about undeclared files in the storage directory
        try {
            // Undeclared files only add warnings and leave correct unchanged; only a failure to
            // walk the directory marks the result incorrect.
            Files.walk(storageRoot)
                    .filter(Files::isRegularFile)
                    .filter(file -> !declaredPaths.contains(file))
                    .forEach(extraFile -> {
                        String relativePath = storageRoot.relativize(extraFile).toString();
                        // The match uses the path relative to the root, so README.md, LICENSE.txt
                        // and description.toml are accepted only at the top level.
                        if (!optionalFiles.contains(relativePath)) {
                            issues.add("Warning, Unexpected file: " + relativePath);
                        }
                    });
        } catch (IOException e) {
            issues.add("Failed to scan directory for extra files. Error: " + e.getMessage());
            correct = false;
        }

        // Issues are joined by newlines; a fully correct database yields true with an empty
        // message.
        return new DatabaseCorrectnessCheckResult(correct, String.join("\n", issues));
    }


    /**
     * Hashes every parquet file under rootDirectory/parquet and records its root-relative name,
     * XXHash32 sum and size in bytes; the first unreadable file aborts the whole list with an
     * IOException.
     */
    public List<FileUploadDetail> generateFilesListAndHash(Path rootDirectory) throws IOException {
        // Traverse the parquet directory
        Map<String, String> fileMapping = collectParquetFiles(rootDirectory);

        List<FileUploadDetail> files = new ArrayList<>();
        Map<String, String> hashes = new HashMap<>();
        int counter = 1;
        // Iteration follows HashMap key order, so the returned list has no defined order; the
        // progress counter counts only files processed so far.
        for (String fileMappKey : fileMapping.keySet()) {
            File file = new File(fileMapping.get(fileMappKey));
            if (file.exists() && file.isFile() && file.canRead()) {
                FileUploadDetail fileUploadDetail = new FileUploadDetail();
                fileUploadDetail.setFileName(fileMappKey);
                progressCounter.display(counter,
                        "Computing XXHash32 for file: " + counter + " of " + fileMapping.size());
                String hash = hashingService.computeXXHash32(file);
                fileUploadDetail.setXxh32sum(hash);
                hashes.put(fileMappKey, hash);
                Long size = file.length();
                fileUploadDetail.setSize(size);
                files.add(fileUploadDetail);
                counter++;
            } else {
                throw new IOException("File does not exist or is not readable: " + file);
            }
        }
        progressCounter.reset();
        return files;
    }

    /**
     * Maps each parquet file's path relative to rootDirectory to its full path string.
     */
    private Map<String, String> collectParquetFiles(Path rootDirectory) throws IOException {
        Map<String, String> fileMapping = new HashMap<>();

        Files.walk(rootDirectory.resolve("parquet"))
                .filter(Files::isRegularFile)
                .filter(path -> path.toString().endsWith(".parquet"))
                .forEach(path -> {
                    // Compute the relative path from the repository root
                    String relativePath = rootDirectory.relativize(path).toString().replace("\\", "/");
                    fileMapping.put(relativePath, path.toString());
                });

        return fileMapping;
    }

    /**
     * Copies a local database to a new identifier: both identifiers are checked first, a
     * description rewritten with the target owner, name and version is written, then every other
     * file is copied; returns OK on success.
     */
    public String copy(AnnotationDatabaseIdentifier sourceIdentifier,
                       AnnotationDatabaseIdentifier targetIdentifier) {
        if (!exists(sourceIdentifier)) {
            throw new IllegalArgumentException("Source database does not exist: " + sourceIdentifier);
        }
        if (exists(targetIdentifier)) {
            throw new IllegalArgumentException("Target database already exists: " + targetIdentifier);
        }
        Path sourcePath = this.getDbPath(sourceIdentifier);
        Path targetPath = this.getDbPath(targetIdentifier);

        // The source has description.toml by the exists check above, so this reads the stored
        // description rather than generating one.
        AnnotationDatabaseDescription description = getDatabaseDescription(sourceIdentifier, true);
        description.setOwner(targetIdentifier.getOwner());
        description.setName(targetIdentifier.getName());
        description.setVersion(targetIdentifier.getVersion());
        // Write TOML file
        TomlWriter tomlWriter = new TomlWriter();
        try {
            Path tomlPath = targetPath.resolve("description.toml");
            // Creates the target version directory before anything is copied, so the walk below
            // finds its root in place.
            Files.createDirectories(tomlPath.getParent());
            tomlWriter.write(description, tomlPath.toFile());
        } catch (IOException e) {
            throw new RuntimeException("Error writing description.toml", e);
        }

        long fileCount;
        try {
            // Counts only regular files, giving the total shown in the progress messages.
            fileCount = Files.walk(sourcePath)
                    .filter(Files::isRegularFile)
                    .count();
        } catch (IOException e) {
            throw new RuntimeException("Error counting files", e);
        }

        // Copy files
        try {
            AtomicInteger counter = new AtomicInteger(0);
            Files.walk(sourcePath)
                    .forEach(sourceFile -> {
                        Path targetFile = targetPath.resolve(sourcePath.relativize(sourceFile));
                        try {
                            // The top-level source description.toml is skipped so it does not
                            // overwrite the rewritten one; Files.copy without a replace option
                            // would fail on the file already written.
                            if (sourcePath.equals(sourceFile.getParent()) &&
                                    sourceFile.getFileName().toString().equals("description.toml")) {
                                // Skip the original description.toml file
                                return;
                            }
                            if (Files.isDirectory(sourceFile)) {
                                Files.createDirectories(targetFile);
                            } else {
                                int c = counter.incrementAndGet();
                                progressCounter.display(c, "Processing file " + c + " of " + fileCount);
                                Files.createDirectories(targetFile.getParent());
                                Files.copy(sourceFile, targetFile);
                            }
                        } catch (IOException e) {
                            // Checked I/O errors cannot leave the lambda, so they are wrapped
                            // unchecked and end the copy at the first failing file.
                            throw new RuntimeException("Error copying file: " + sourceFile, e);
                        }
                    });
        } catch (IOException e) {
            throw new RuntimeException("Error copying files", e);
        }
        progressCounter.reset();
        return "OK";
    }

    /**
     * Removes an annotation database from the local storage.
     * Conditions to remove: it must exist and it must be a directory.
     * Additional check: it must contain a description.toml file.
     * If all conditions are met, it deletes the entire directory.
     * If any conditions are not met, it logs a message and does nothing.
     *
     * @param annotationIdentifier the identifier of the annotation database to remove
     * @throws IOException if an I/O error occurs during deletion
     */
    public void remove(AnnotationDatabaseIdentifier annotationIdentifier) throws IOException {
        Path dbPath = getDbPath(annotationIdentifier);
        File dbFile = dbPath.toFile();

        if (! dbFile.exists()) {
            log.info("Database does not exist: " + annotationIdentifier);
            return;
        } else if (! dbFile.isDirectory()) {
            log.info("Database path is not a directory: " + annotationIdentifier);
            log.info("I refuse to remove it.");
            return;
        }

        File descriptionToml = dbPath.resolve("description.toml").toFile();
        if (! descriptionToml.exists()) {
            log.info("There is no 'description.toml' file in the database directory. I mean: " +
                    descriptionToml);
            log.info("I refuse to remove it, as this does not look like a database folder. ");
            log.info("If you are sure it is, you can remove it manually.");
            return;
        }

        // Commons IO deletes the directory recursively, including all parquet data beneath the
        // version directory.
        org.apache.commons.io.FileUtils.deleteDirectory(dbFile);

        log.info("Removed database: " + annotationIdentifier);
    }

    /**
     * Exports every row of the database's parquet files to one tab-separated file with a header
     * line, using a DuckDB COPY statement.
     */
    public void dump(Path annotationPath, File outputCsvFile) {
        Path data = annotationPath.resolve("parquet");
        // Single quotes are doubled so the paths stay valid SQL string literals
        String parquetPath = data.toAbsolutePath().toString().replace("\\", "/").replace("'", "''");
        String csvPath = outputCsvFile.getAbsolutePath().replace("\\", "/").replace("'", "''");

        // The recursive ** glob matches parquet files at any depth, so flat and hive-partitioned
        // layouts are both read.
        String query = String.format(
                "COPY (SELECT * FROM read_parquet('%s/**/*.parquet')) TO '%s' (DELIMITER '\t', HEADER)",
                parquetPath, csvPath
        );

        // Connection and statement are closed by try-with-resources; any failure, including a bad
        // path, is rethrown unchecked.
        try (DuckDBConnection conn = duckDbHelper.createConnection();
             Statement stmt = conn.createStatement()) {
            stmt.execute(query);
        } catch (Exception e) {
            throw new RuntimeException("Error dumping Parquet to CSV", e);
        }
    }

    /**
     * Passes the lookup straight to the remote client without touching local storage.
     */
    public AnnotationDatabaseEntityCarrier describeRemote(AnnotationDatabaseIdentifier adi) {
        return ralvoRiaClient.describeRemote(adi);
    }
}
