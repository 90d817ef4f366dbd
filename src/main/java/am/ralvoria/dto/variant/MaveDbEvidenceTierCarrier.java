/*
 * Enumerates three interpretation tiers as bare constants without fields or methods.
 */
package am.ralvoria.dto.variant;

/**
 * Per-experiment interpretation tier.
 */
public enum MaveDbEvidenceTierCarrier {
    ACMG_CALIBRATED,
    FUNCTIONAL_CLASS_ONLY,
    RAW_SCORE_ONLY
}
