/*
 * One versioned tree of criterion definitions, as read from the catalogue.
 */
package am.ralvoria.classifier.model;

import java.util.List;

public record CriterionTreeCatalog(
        String treeId,
        String version,
        String treeType,
        List<CriterionDefinition> criteria
) {
}
