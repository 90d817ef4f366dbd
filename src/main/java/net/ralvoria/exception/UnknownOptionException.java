/*
 * Unchecked exception that can be thrown with or without a message.
 */
package net.ralvoria.exception;

public class UnknownOptionException extends RuntimeException {
    public UnknownOptionException() {}

    public UnknownOptionException(String msg) {
        super(msg);
    }
}
