/*
 * Loads column-template assignment entries from every JSON document directly under a classpath
 * directory, precompiles their column-id regexes, and maps a column id to a template id. The
 * constructor flattens all documents into one ordered list of CompiledEntry pairs, so each regex
 * is compiled once rather than on every lookup. findTemplateId scans that list at most twice:
 * first the entries tied to the requested table variant type, then the global entries with no
 * type. It returns the template id of the first entry that matches. When several entries match,
 * the winner depends only on list order, which follows the order Files.walk yields the documents
 * and the order of entries inside each.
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
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.ralvoria.vbrowser.table.model.ColumnTemplateAssignmentEntry;
import net.ralvoria.vbrowser.table.model.ColumnTemplateAssignments;
import net.ralvoria.vbrowser.table.model.TableVariantType;

import tools.jackson.databind.ObjectMapper;

public class ColumnTemplateAssignmentsRegistry {
    private final List<CompiledEntry> compiledEntries;

    /**
     * The pattern is null when the entry has no regex, and matches then relies on the exact column
     * id alone.
     */
    private record CompiledEntry(ColumnTemplateAssignmentEntry entry, @Nullable Pattern pattern) {
    }

    public ColumnTemplateAssignmentsRegistry() {
        List<CompiledEntry> entries = new ArrayList<>();
        try {
            URL dirUrl = getClass().getClassLoader()
                .getResource("net/ralvoria/vbrowser/table/model/columns-regex");
            if (dirUrl == null) {
                throw new IllegalStateException("Column template assignments directory not found in classpath");
            }
            var uri = dirUrl.toURI();
            Path assignmentsPath;
            // Same jar handling as the other registries: a zip file system is opened for the jar,
            // or the one already open for that URI is reused.
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Collections.emptyMap());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                assignmentsPath = fs.getPath("net/ralvoria/vbrowser/table/model/columns-regex");
            } else {
                assignmentsPath = Paths.get(uri);
            }

            try (Stream<Path> paths = Files.walk(assignmentsPath, 1)) {
                paths.filter(p -> p.toString().endsWith(".json"))
                    .forEach(p -> {
                        try (InputStream is = Files.newInputStream(p)) {
                            var assignments = parseAssignments(is);
                            // Documents with a null assignments list contribute nothing instead of
                            // failing.
                            if (assignments.getAssignments() != null) {
                                for (var entry : assignments.getAssignments()) {
                                    // Pattern.compile throws the unchecked PatternSyntaxException
                                    // on a bad regex, which aborts the whole constructor.
                                    entries.add(new CompiledEntry(entry, compilePattern(entry)));
                                }
                            }
                        } catch (IOException ioException) {
                            throw new UncheckedIOException("Failed to load assignments: " + p, ioException);
                        }
                    });
            }
        } catch (URISyntaxException | IOException e) {
            throw new IllegalStateException("Failed to initialize ColumnTemplateAssignmentsRegistry", e);
        }
        this.compiledEntries = Collections.unmodifiableList(entries);
    }

    private static @Nullable Pattern compilePattern(ColumnTemplateAssignmentEntry entry) {
        if (entry.getColumnIdRegex() == null) {
            return null;
        }
        // Only an explicit true makes the regex case-sensitive; false and null both give
        // CASE_INSENSITIVE.
        boolean caseSensitive = Boolean.TRUE.equals(entry.getColumnIdRegexCaseSensitive());
        int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE;
        return Pattern.compile(entry.getColumnIdRegex(), flags);
    }

    private ColumnTemplateAssignments parseAssignments(InputStream is) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(is, ColumnTemplateAssignments.class);
    }

    /**
     * Finds a template ID for the given column ID across all tables.
     * Only returns results for global entries (tableVariantType == null).
     */
    public Optional<String> findTemplateId(String columnId) {
        return findTemplateId(columnId, null);
    }

    /**
     * Finds a template ID for a given column ID, filtered by table variant type.
     * <p>
     * Filtering comes FIRST: entries with a specific tableVariantType only match
     * when that type equals the filter. Entries with tableVariantType == null are
     * global and match for any filter.
     * <p>
     * If filterTableType is null, only global entries (tableVariantType == null)
     * are searched.
     */
    public Optional<String> findTemplateId(String columnId, @Nullable TableVariantType filterTableType) {
        // If filterTableType is specified, first try entries specific to that type
        if (filterTableType != null) {
            // Enum constants are compared by identity. If no type-specific entry matches, the
            // method continues to the global entries, so a global entry can still answer for a
            // typed filter.
            Optional<String> specific = compiledEntries.stream()
                .filter(e -> e.entry().getTableVariantType() == filterTableType)
                .filter(e -> matches(e, columnId))
                .map(e -> e.entry().getTemplateId())
                .findFirst();
            if (specific.isPresent()) {
                return specific;
            }
        }

        // Fall back to global entries (tableVariantType == null)
        return compiledEntries.stream()
            .filter(e -> e.entry().getTableVariantType() == null)
            .filter(e -> matches(e, columnId))
            .map(e -> e.entry().getTemplateId())
            .findFirst();
    }

    /**
     * An exact column id takes precedence: when it is set, the regex is never tried, even if the
     * exact comparison fails. That comparison is case-sensitive, unlike the default regex mode.
     */
    private static boolean matches(CompiledEntry compiled, String columnId) {
        var entry = compiled.entry();
        if (entry.getColumnId() != null) {
            return entry.getColumnId().equals(columnId);
        }
        if (compiled.pattern() != null) {
            // find() succeeds on a match anywhere in the id, so regex "date" matches "createdDate"
            // in the default case-insensitive mode. The regex needs ^ and $ to require a whole-id
            // match.
            return compiled.pattern().matcher(columnId).find();
        }
        // Entries with neither an exact id nor a regex never match.
        return false;
    }

    public List<CompiledEntry> getAllEntries() {
        return compiledEntries;
    }
}
