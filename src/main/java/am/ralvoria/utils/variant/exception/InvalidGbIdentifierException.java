/*
 * Unchecked exception raised for an unknown identifier prefix or storage form.
 */
package am.ralvoria.utils.variant.exception;

public class InvalidGbIdentifierException extends RuntimeException {
    public InvalidGbIdentifierException(String errorMessage) {
        super(errorMessage);
    }

}
