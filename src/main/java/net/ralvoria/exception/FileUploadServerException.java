/*
 * Unchecked exception that only carries a message for its callers.
 */
package net.ralvoria.exception;

public class FileUploadServerException extends RuntimeException {
    public FileUploadServerException(String message) {
        super(message);
    }
}
