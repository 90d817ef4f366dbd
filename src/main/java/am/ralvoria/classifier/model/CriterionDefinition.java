/*
 * One criterion entry, read from a tree's criteria list in the catalogue JSON.
 */
package am.ralvoria.classifier.model;

public record CriterionDefinition(
        String id,
        PathogenicityLevel significance,
        AcmgLevel defaultLevel,
        int minPoints,
        int maxPoints,
        String description
) {
}
