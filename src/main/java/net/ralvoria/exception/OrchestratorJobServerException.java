/*
 * Unchecked exception that only carries a message for its callers.
 */
package net.ralvoria.exception;

public class OrchestratorJobServerException extends RuntimeException {
    public OrchestratorJobServerException(String message) {
        super(message);
    }
}
