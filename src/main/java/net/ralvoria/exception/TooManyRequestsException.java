/*
 * Unchecked exception whose message is passed to RuntimeException for getMessage.
 */
package net.ralvoria.exception;

public class TooManyRequestsException extends RuntimeException {
    private String message;

    public TooManyRequestsException(String message) {
        super(message);
    }
}
