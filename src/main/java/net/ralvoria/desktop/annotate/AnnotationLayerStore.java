package net.ralvoria.desktop.annotate;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

import tools.jackson.databind.ObjectMapper;

/// Owns the on-disk layout of annotation layers next to the base import.
///
/// For a base database `base.duckdb` the layers live in the same folder:
///
/// - `base.layer-<layerId>.duckdb` - one DuckDB file per layer with the table named
///   [#LAYER_TABLE]
/// - `base.layers.json` - manifest listing the layers
///
/// Files are written under a `.building` name first and moved to their canonical name when
/// complete.
@Component
@Slf4j
public class AnnotationLayerStore {

    /// Table name inside every layer database.
    public static final String LAYER_TABLE = "layer";

    /// Layer schema version; a manifest carrying a different version is ignored.
    static final String LAYER_SCHEMA_VERSION = "v1";

    /**
     * Records are read and written through their components, so the manifest JSON holds version
     * and layers.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private record Manifest(String version, List<AnnotationLayer> layers) {
    }

    public Path layerPath(Path baseDuckDb, String layerId) {
        return sibling(baseDuckDb, ".layer-" + layerId + ".duckdb");
    }

    public Path manifestPath(Path baseDuckDb) {
        return sibling(baseDuckDb, ".layers.json");
    }

    private Path sibling(Path baseDuckDb, String suffix) {
        // Only a trailing ".duckdb" is stripped, e.g. "base.duckdb" with ".layers.json" gives
        // "base.layers.json"; a name without that extension keeps its full name.
        String name = baseDuckDb.getFileName().toString().replaceAll("\\.duckdb$", "");
        return baseDuckDb.resolveSibling(name + suffix);
    }

    /// Loads the layers of a base import.
    ///
    /// Entries whose layer file is missing are dropped; an unreadable manifest counts as empty.
    public List<AnnotationLayer> load(Path baseDuckDb) {
        Path manifest = manifestPath(baseDuckDb);
        // No manifest means no layers, not an error.
        if (!Files.isRegularFile(manifest)) {
            return List.of();
        }
        try {
            Manifest parsed = OBJECT_MAPPER.readValue(Files.readAllBytes(manifest), Manifest.class);
            if (parsed == null || parsed.layers() == null) {
                return List.of();
            }
            // Any other version, including a missing one, yields no layers; their files are left
            // on disk.
            if (!LAYER_SCHEMA_VERSION.equals(parsed.version())) {
                log.info("Ignoring annotation manifest written by another layer schema version: {}", parsed.version());
                return List.of();
            }
            List<AnnotationLayer> usable = new ArrayList<>();
            for (AnnotationLayer layer : parsed.layers()) {
                // A layer whose file is gone is dropped here only; the manifest on disk is not
                // rewritten.
                if (Files.isRegularFile(layerPath(baseDuckDb, layer.layerId()))) {
                    usable.add(layer);
                } else {
                    log.warn("Annotation layer {} is in the manifest but its database is missing; dropping it", layer.layerId());
                }
            }
            return List.copyOf(usable);
        } catch (Exception e) {
            log.warn("Could not read annotation manifest {}: {}", manifest, e.getMessage());
            return List.of();
        }
    }

    /// Commits the layer list by rewriting the manifest atomically.
    public void save(Path baseDuckDb, List<AnnotationLayer> layers) throws IOException {
        Path manifest = manifestPath(baseDuckDb);
        Files.createDirectories(manifest.getParent());
        // The manifest is written fully to a temp file and then moved, so a crash mid-write leaves
        // the previous manifest intact.
        Path temp = manifest.resolveSibling(manifest.getFileName() + ".building");
        String json = OBJECT_MAPPER.writeValueAsString(new Manifest(LAYER_SCHEMA_VERSION, layers));
        Files.writeString(temp, json, StandardCharsets.UTF_8);
        moveIntoPlace(temp, manifest);
    }

    /// Removes a layer from the manifest and deletes its database file.
    public List<AnnotationLayer> delete(Path baseDuckDb, List<AnnotationLayer> current, String layerId) throws IOException {
        List<AnnotationLayer> remaining = current.stream()
                .filter(layer -> !layer.layerId().equals(layerId))
                .toList();
        // The manifest is saved before the file is deleted; if the delete fails, the layer is
        // already gone from the manifest and load keeps ignoring it.
        save(baseDuckDb, remaining);
        Files.deleteIfExists(layerPath(baseDuckDb, layerId));
        return remaining;
    }

    /// Removes all layers of a base import.
    public void deleteAll(Path baseDuckDb) {
        try {
            for (AnnotationLayer layer : load(baseDuckDb)) {
                // Only files listed in a readable manifest of the current version are deleted; the
                // first failure stops the loop and is only logged.
                Files.deleteIfExists(layerPath(baseDuckDb, layer.layerId()));
            }
            Files.deleteIfExists(manifestPath(baseDuckDb));
        } catch (Exception e) {
            log.warn("Could not delete annotation layers for {}: {}", baseDuckDb, e.getMessage());
        }
    }

    public void moveIntoPlace(Path temp, Path target) throws IOException {
        try {
            // Replacing in one atomic step means readers see either the old or the new file; where
            // that is not supported a plain replacing move is used instead.
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
