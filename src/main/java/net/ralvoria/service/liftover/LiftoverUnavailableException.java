package net.ralvoria.service.liftover;

/** Thrown when a liftover chain or reference genome cannot be obtained. */
public class LiftoverUnavailableException extends RuntimeException {

    /**
     * Unchecked, so it passes through lazy cache lookups without changing their signatures.
     */
    public LiftoverUnavailableException(String message) {
        super(message);
    }

    public LiftoverUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
