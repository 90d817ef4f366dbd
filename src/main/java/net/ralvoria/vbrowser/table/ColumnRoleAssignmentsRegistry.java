/*
 * Loads every JSON role-assignment document found directly under a classpath directory once, at
 * construction, and answers lookups of column role entries by table semantic type and column name.
 * The constructor resolves the directory either inside a jar, through a zip file system, or on the
 * default file system, and parses each document with Jackson. It then builds a two-level index
 * keyed by semantic type and lowercased column id. findEntry reads that index and falls back to
 * the "*" type, while findByTableSemanticType scans the loaded list instead. Nothing changes after
 * construction, and the list and index are exposed only as unmodifiable wrappers.
 */
package net.ralvoria.vbrowser.table;

import jakarta.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.ralvoria.vbrowser.table.model.ColumnRoleAssignmentEntry;
import net.ralvoria.vbrowser.table.model.ColumnRoleAssignments;

import tools.jackson.databind.ObjectMapper;

public class ColumnRoleAssignmentsRegistry {
    /**
     * Semantic type whose entries findEntry consults when the requested type has no matching
     * column; for example, findEntry("orders", "Id") looks in "orders" first and then in "*".
     */
    public static final String FALLBACK_SEMANTIC_TYPE = "*";

    /**
     * Holds the documents in the order Files.walk yielded them, and findByTableSemanticType
     * returns the first match in this order.
     */
    private final List<ColumnRoleAssignments> allAssignments;

    /**
     * Index: tableSemanticType -> (lowercaseColumnId -> entry)
     */
    private final Map<String, Map<String, ColumnRoleAssignmentEntry>> index;

    public ColumnRoleAssignmentsRegistry() {
        List<ColumnRoleAssignments> loaded = new ArrayList<>();
        try {
            URL dirUrl = getClass().getClassLoader()
                    .getResource("net/ralvoria/vbrowser/table/model/columns-roles");
            if (dirUrl == null) {
                throw new IllegalStateException("Column role assignments directory not found in classpath");
            }
            var uri = dirUrl.toURI();
            Path assignmentsPath;
            // A URL inside a jar cannot become a default-file-system Path, so a zip file system is
            // opened for the jar. If one is already open for that URI, for instance by another
            // registry reading the same jar, newFileSystem throws and the existing one is reused;
            // it is not closed here.
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Collections.emptyMap());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                assignmentsPath = fs.getPath("net/ralvoria/vbrowser/table/model/columns-roles");
            } else {
                assignmentsPath = Paths.get(uri);
            }

            // Depth 1 visits only the directory itself and its direct children, so documents in
            // subdirectories are ignored, and the directory entry is dropped by the .json filter.
            try (Stream<Path> paths = Files.walk(assignmentsPath, 1)) {
                paths.filter(p -> p.toString().endsWith(".json"))
                        .forEach(p -> {
                            try (InputStream is = Files.newInputStream(p)) {
                                var assignments = parseAssignments(is);
                                loaded.add(assignments);
                            } catch (IOException ioException) {
                                // Because it is thrown inside the lambda, this escapes the
                                // constructor as UncheckedIOException rather than being wrapped by
                                // the catch below, which handles only checked exceptions.
                                throw new UncheckedIOException("Failed to load role assignments: " + p, ioException);
                            }
                        });
            }
        } catch (URISyntaxException | IOException e) {
            throw new IllegalStateException("Failed to initialize ColumnRoleAssignmentsRegistry", e);
        }

        this.allAssignments = Collections.unmodifiableList(loaded);

        // Build index
        Map<String, Map<String, ColumnRoleAssignmentEntry>> idx = new HashMap<>();
        for (var a : loaded) {
            Map<String, ColumnRoleAssignmentEntry> byColumn = new HashMap<>();
            if (a.getAssignments() != null) {
                for (var e : a.getAssignments()) {
                    // Keys are lowercased with the default locale, matching the lowercasing in
                    // findEntry, and if two entries differ only in case, the later one wins.
                    byColumn.put(e.getColumnId().toLowerCase(), e);
                }
            }
            // A later document with the same semantic type replaces the earlier column map
            // entirely rather than merging with it. A null type is a valid HashMap key.
            idx.put(a.getTableSemanticType(), byColumn);
        }
        this.index = Collections.unmodifiableMap(idx);
    }

    private static ColumnRoleAssignments parseAssignments(InputStream is) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(is, ColumnRoleAssignments.class);
    }

    /**
     * Finds the assignments document for the given table semantic type.
     * Does NOT fall back to "*"; callers that need fallback should check "*" explicitly.
     */
    public Optional<ColumnRoleAssignments> findByTableSemanticType(@Nullable String tableSemanticType) {
        // A null argument matches only documents whose semantic type is also null.
        return allAssignments.stream()
                .filter(a -> tableSemanticType == null
                        ? a.getTableSemanticType() == null
                        : tableSemanticType.equals(a.getTableSemanticType()))
                .findFirst();
    }

    /**
     * Finds the column role assignment entry for a given columnId.
     * First tries the specific tableSemanticType, then falls back to "*".
     */
    public Optional<ColumnRoleAssignmentEntry> findEntry(@Nullable String tableSemanticType, String columnName) {
        // columnName must not be null. Lowercasing makes the lookup case-insensitive, so "OrderId"
        // finds an entry declared as "orderId".
        String key = columnName.toLowerCase();

        // A type with no document yields null here and goes straight to the fallback. This
        // includes null when no document has a null type.
        Map<String, ColumnRoleAssignmentEntry> byColumn = index.get(tableSemanticType);
        if (byColumn != null) {
            ColumnRoleAssignmentEntry entry = byColumn.get(key);
            if (entry != null) {
                return Optional.of(entry);
            }
        }

        // Fallback to "*"
        Map<String, ColumnRoleAssignmentEntry> fallback = index.get(FALLBACK_SEMANTIC_TYPE);
        if (fallback == null) {
            return Optional.empty();
        }
        // Empty when "*" exists but has no entry for the column.
        return Optional.ofNullable(fallback.get(key));
    }

    public List<ColumnRoleAssignments> getAllAssignments() {
        return allAssignments;
    }
}
