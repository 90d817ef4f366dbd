/*
 * Unchecked exception that only carries a message for its callers.
 */
package net.ralvoria.exception;

public class OrchestratorJobException extends RuntimeException {
    public OrchestratorJobException(String message) {
        super(message);
    }
}
