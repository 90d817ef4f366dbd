/*
 * Checked exception raised when a position id exceeds every chromosome's range.
 */
package am.ralvoria.utils.variant.exception;

public class InvalidPositionException extends Exception {
    public InvalidPositionException(String errorMessage) {
        super(errorMessage);
    }

}
