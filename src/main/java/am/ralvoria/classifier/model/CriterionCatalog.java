/*
 * Loads criterion definitions once from a JSON classpath resource into static indexes, then
 * answers lookups from them. The static block parses the file into tree catalogues and indexes
 * each criterion both by a tree/version/id key and by id alone. After that, find, findById and
 * allTrees only read this state.
 */
package am.ralvoria.classifier.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import tools.jackson.databind.ObjectMapper;

/**
 * Classpath-based catalogue of criterion definitions.
 *
 * <p>The catalogue is loaded once on class initialization from
 * {@code am/ralvoria/classifier/catalog/criterion-catalog.json} and exposes
 * lookups by tree, version and criterion id, or by criterion id alone.
 */
public final class CriterionCatalog {

    private static final String RESOURCE_PATH = "am/ralvoria/classifier/catalog/criterion-catalog.json";

    /**
     * Trees are kept in file order, and that order decides which definition BY_ID keeps.
     */
    private static final List<CriterionTreeCatalog> TREES;
    /**
     * Keyed by key(...); if two entries build the same key, the later one in file order replaces
     * the earlier.
     */
    private static final Map<String, CriterionDefinition> BY_TREE_AND_ID = new HashMap<>();
    private static final Map<String, CriterionDefinition> BY_ID = new HashMap<>();

    static {
        // A missing resource or an unreadable file escapes class initialization, so the first use
        // of the class fails instead of yielding empty lookups.
        try (InputStream in = CriterionCatalog.class.getClassLoader().getResourceAsStream(RESOURCE_PATH)) {
            if (in == null) {
                throw new IllegalStateException("Classpath resource not found: " + RESOURCE_PATH);
            }
            var mapper = new ObjectMapper();
            var file = mapper.readValue(in, CatalogFile.class);
            TREES = file.trees();
            for (var tree : TREES) {
                for (var criterion : tree.criteria()) {
                    BY_TREE_AND_ID.put(key(tree.treeId(), tree.version(), criterion.id()), criterion);
                    // the first tree that defines an id wins for id-only lookups
                    BY_ID.putIfAbsent(criterion.id(), criterion);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to load " + RESOURCE_PATH, e);
        }
    }

    private CriterionCatalog() {
    }

    public static Optional<CriterionDefinition> find(String treeId, String version, String criterionId) {
        return Optional.ofNullable(BY_TREE_AND_ID.get(key(treeId, version, criterionId)));
    }

    public static Optional<CriterionDefinition> findById(String criterionId) {
        return Optional.ofNullable(BY_ID.get(criterionId));
    }

    public static List<CriterionTreeCatalog> allTrees() {
        return TREES;
    }

    /**
     * Joins the parts with colons, so ("t", "2", "X1") gives "t:2:X1"; the indexing and find must
     * both build keys here.
     */
    private static String key(String treeId, String version, String criterionId) {
        return treeId + ":" + version + ":" + criterionId;
    }

    /**
     * Mirrors the JSON root, whose "trees" array becomes TREES.
     */
    private record CatalogFile(List<CriterionTreeCatalog> trees) {
    }
}
