package net.ralvoria.service.liftover;

/**
 * Why a variant could not be lifted; each value gets its own counter and appears by name in the
 * failure log.
 */
public enum LiftoverFailureReason {

    /** The variant has no mapping in the target build. */
    NO_TARGET_MAPPING,

    /** The converted position does not carry the expected reference allele. */
    REF_MISMATCH,

    /** The variant type is not supported. */
    UNSUPPORTED_VARIANT_TYPE
}
