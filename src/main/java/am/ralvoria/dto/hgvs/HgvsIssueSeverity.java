/*
 * Severity level attached to each reported HGVS issue: warning or error.
 */
package am.ralvoria.dto.hgvs;

public enum HgvsIssueSeverity {
    WARNING,
    ERROR
}
