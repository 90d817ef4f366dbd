/*
 * Unchecked exception that only carries a message for its callers.
 */
package net.ralvoria.exception;

public class InvalidRequestException extends RuntimeException {
    public InvalidRequestException(String message) {
        super(message);
    }
}
