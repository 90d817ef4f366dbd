/*
 * Unchecked exception that only carries a message for its callers.
 */
package net.ralvoria.exception;

public class FileUploadException extends RuntimeException {
    public FileUploadException(String message) {
        super(message);
    }
}
