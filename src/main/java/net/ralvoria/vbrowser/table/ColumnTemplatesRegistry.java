/*
 * Loads every JSON column template directly under a classpath directory into a map keyed by each
 * template's own key, and serves lookups by that key. Loading happens once in the constructor,
 * using a zip file system when the resources sit inside a jar and the default file system
 * otherwise. The map is not changed after construction.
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
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.ralvoria.vbrowser.table.model.ColumnTemplate;

import tools.jackson.databind.ObjectMapper;

public class ColumnTemplatesRegistry {
    /**
     * Filled only by the constructor. A later file with the same key replaces an earlier one, so
     * which duplicate survives depends on the walk order.
     */
    private final Map<String, ColumnTemplate> templates = new HashMap<>();

    public ColumnTemplatesRegistry() {
        try {
            URL dirUrl = getClass().getClassLoader()
                .getResource("net/ralvoria/vbrowser/table/model/templates");
            if (dirUrl == null) {
                throw new IllegalStateException("Templates directory not found in classpath");
            }

            // When running from JAR, use FileSystem to read resources
            var uri = dirUrl.toURI();
            Path templatesPath;
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    // If the jar's file system is already open, for instance by another registry,
                    // newFileSystem throws and the existing instance is reused.
                    fs = FileSystems.newFileSystem(uri, Collections.emptyMap());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                templatesPath = fs.getPath("net/ralvoria/vbrowser/table/model/templates");
            } else {
                templatesPath = Paths.get(uri);
            }

            try (Stream<Path> paths = Files.walk(templatesPath, 1)) {
                paths.filter(p -> p.toString().endsWith(".json"))
                    .forEach(p -> {
                        try (InputStream is = Files.newInputStream(p)) {
                            var template = parseTemplate(is);
                            templates.put(template.getKey(), template);
                        } catch (IOException ioException) {
                            // This escapes the constructor unwrapped, since the outer catch covers
                            // only checked exceptions.
                            throw new UncheckedIOException("Failed to load template: " + p, ioException);
                        }
                    });
            }
        } catch (URISyntaxException | IOException e) {
            throw new IllegalStateException("Failed to initialize ColumnTemplatesRegistry", e);
        }
    }

    private ColumnTemplate parseTemplate(InputStream is) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(is, ColumnTemplate.class);
    }

    public Optional<ColumnTemplate> getTemplate(String name) {
        // Empty when no loaded template has that key.
        return Optional.ofNullable(templates.get(name));
    }

    public Map<String, ColumnTemplate> getAllTemplates() {
        // Returns a read-only view of the live map, not a copy.
        return Collections.unmodifiableMap(templates);
    }
}
