/*
 * Validation mode a batch request may choose: strict or lenient-safe.
 */
package am.ralvoria.dto.hgvs;

public enum HgvsValidationMode {
    STRICT,
    LENIENT_SAFE
}
