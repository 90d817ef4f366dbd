/*
 * Unchecked exception that can be thrown with or without a message.
 */
package net.ralvoria.exception;

public class InvalidArgumentException extends RuntimeException{
    public InvalidArgumentException() {}

    public InvalidArgumentException(String msg) {
        super(msg);
    }
}
