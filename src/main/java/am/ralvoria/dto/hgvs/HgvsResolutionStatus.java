/*
 * Outcome of resolving one HGVS item, from resolved to invalid input.
 */
package am.ralvoria.dto.hgvs;

public enum HgvsResolutionStatus {
    RESOLVED,
    AMBIGUOUS,
    UNRESOLVED,
    INVALID
}
