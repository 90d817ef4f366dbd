/*
 * Loads one table-view preset assignment per table variant type from the JSON documents directly
 * under a classpath directory, and hands out each variant's presets sorted by their order. The
 * constructor resolves the directory inside a jar or on the file system, parses each document with
 * Jackson, and stores it in an EnumMap keyed by its variant id. getPresets builds a fresh sorted
 * list on every call, and getPreset searches that sorted list. Both only read the map filled at
 * construction.
 */
package net.ralvoria.vbrowser.table;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.ralvoria.vbrowser.table.model.TableVariantTableViewPresetAssignment;
import net.ralvoria.vbrowser.table.model.TableVariantType;
import net.ralvoria.vbrowser.table.model.TableViewPreset;

import tools.jackson.databind.ObjectMapper;

public class TableViewPresetsRegistry {
    /**
     * Holds at most one assignment per variant type; a later document for the same type replaces
     * the earlier one.
     */
    private final Map<TableVariantType, TableVariantTableViewPresetAssignment> assignments = new EnumMap<>(TableVariantType.class);

    public TableViewPresetsRegistry() {
        try {
            URL dirUrl = getClass().getClassLoader()
                .getResource("net/ralvoria/vbrowser/table/model/table-view-presets");
            if (dirUrl == null) {
                throw new IllegalStateException("Table view presets directory not found in classpath");
            }
            var uri = dirUrl.toURI();
            Path presetsPath;
            // Jar resources are read through a zip file system, and the one already open for that
            // URI is reused when newFileSystem reports that it exists.
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Collections.emptyMap());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                presetsPath = fs.getPath("net/ralvoria/vbrowser/table/model/table-view-presets");
            } else {
                presetsPath = Paths.get(uri);
            }

            try (Stream<Path> paths = Files.walk(presetsPath, 1)) {
                paths.filter(p -> p.toString().endsWith(".json"))
                    .forEach(p -> {
                        try (InputStream is = Files.newInputStream(p)) {
                            var assignment = parseAssignment(is);
                            // EnumMap rejects null keys, so documents without a variant id are
                            // skipped rather than stored.
                            if (assignment.getTableVariantId() != null) {
                                assignments.put(assignment.getTableVariantId(), assignment);
                            }
                        } catch (IOException ioException) {
                            // This propagates as UncheckedIOException, not IllegalStateException,
                            // because the catch below handles only checked exceptions.
                            throw new UncheckedIOException("Failed to load preset: " + p, ioException);
                        }
                    });
            }
        } catch (URISyntaxException | IOException e) {
            throw new IllegalStateException("Failed to initialize TableViewPresetsRegistry", e);
        }
    }

    private TableVariantTableViewPresetAssignment parseAssignment(InputStream is) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(is, TableVariantTableViewPresetAssignment.class);
    }

    public Optional<TableVariantTableViewPresetAssignment> getAssignment(TableVariantType tableVariantType) {
        // A null type gives an empty result, since EnumMap.get returns null for it.
        return Optional.ofNullable(assignments.get(tableVariantType));
    }

    /**
     * The sort is stable and puts a null order last: orders 2, null, 1 yield 1, 2, null, and
     * presets with equal order keep their document order. A missing assignment and a null preset
     * list both give an empty list.
     */
    public List<TableViewPreset> getPresets(TableVariantType tableVariantType) {
        return getAssignment(tableVariantType)
            .map(a -> a.getTableViewPresets() == null ? List.<TableViewPreset>of()
                : a.getTableViewPresets().stream()
                    .sorted(Comparator.comparing(TableViewPreset::getOrder,
                        Comparator.nullsLast(Comparator.naturalOrder())))
                    .toList())
            .orElse(List.of());
    }

    public Optional<TableViewPreset> getPreset(TableVariantType tableVariantType, String presetId) {
        // presetId must not be null. If several presets share an id, the one that sorts first is
        // returned.
        return getPresets(tableVariantType).stream()
            .filter(p -> presetId.equals(p.getId()))
            .findFirst();
    }

    public Map<TableVariantType, TableVariantTableViewPresetAssignment> getAllAssignments() {
        // Returns a read-only view of the live map.
        return Collections.unmodifiableMap(assignments);
    }
}
