package am.ralvoria.dto.orchestrator;

/**
 * State of an orchestrator job. A job is pending or running until it ends as succeeded, failed or
 * cancelled.
 */
public enum SampleJobStatus {
    PENDING,
    RUNNING,
    SUCCEEDED,
    FAILED,
    CANCELLED;

    /**
     * Once this is true the status is final. Only PENDING and RUNNING return false.
     */
    public boolean isTerminal() {
        return this == SUCCEEDED || this == FAILED || this == CANCELLED;
    }
}
