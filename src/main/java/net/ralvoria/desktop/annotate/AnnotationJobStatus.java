/*
 * Holds the pollable state of one annotation job: an overall State plus one SourceProgress slot
 * per requested source, in request order. The background worker writes these fields while status
 * requests read them from other threads, so the mutable ones are volatile. The worker calls
 * markRunning, moves each source through its phases, then ends the job with markReady, markFailed
 * or markQuotaExceeded; each mark refreshes updatedAt.
 */
package net.ralvoria.desktop.annotate;

import java.time.Instant;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
public class AnnotationJobStatus {

    public enum State {QUEUED, RUNNING, READY, FAILED, QUOTA_EXCEEDED}

    public enum Phase {QUEUED, FETCHING, JOINING, FINALIZING, READY, FAILED, QUOTA_EXCEEDED}

    private final String jobId;
    private final String importId;
    private final List<SourceProgress> sources;
    private volatile State state = State.QUEUED;
    private volatile String message;
    private final Instant startedAt = Instant.now();
    private volatile Instant updatedAt = Instant.now();

    public AnnotationJobStatus(String jobId, String importId, List<SourceProgress> sources) {
        this.jobId = jobId;
        this.importId = importId;
        this.sources = List.copyOf(sources);
    }

    public String getStartedAt() {
        return startedAt.toString();
    }

    public String getUpdatedAt() {
        return updatedAt.toString();
    }

    public String getStatusUrl() {
        return "/api-x/v1/desktop/annotations/jobs/" + jobId + "/status";
    }

    /**
     * QUEUED and RUNNING are the only states that count as unfinished.
     */
    public boolean isFinished() {
        return state == State.READY || state == State.FAILED || state == State.QUOTA_EXCEEDED;
    }

    /**
     * Returns the first slot whose id matches, so a job listing the same source twice shares one
     * slot; an unknown id throws.
     */
    public SourceProgress source(String sourceId) {
        return sources.stream()
                .filter(source -> source.getSourceId().equals(sourceId))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown source in job: " + sourceId));
    }

    public void markRunning() {
        state = State.RUNNING;
        touch();
    }

    public void markReady() {
        state = State.READY;
        touch();
    }

    public void markFailed(String reason) {
        state = State.FAILED;
        message = reason;
        touch();
    }

    public void markQuotaExceeded(String reason) {
        state = State.QUOTA_EXCEEDED;
        message = reason;
        touch();
    }

    public void touch() {
        updatedAt = Instant.now();
    }

    @Getter
    @RequiredArgsConstructor
    public static class SourceProgress {
        private final String sourceId;
        private final String label;
        private volatile Phase phase = Phase.QUEUED;
        private volatile long processed;
        private volatile long total;
        private volatile String message;

        /**
         * READY always reports 100; a total of zero or below yields null. Otherwise the value is
         * capped at 99, so processed 50 of total 40 gives min(99, 125) = 99 until the phase turns
         * READY.
         */
        public Integer getPercent() {
            if (phase == Phase.READY) {
                return 100;
            }
            if (total <= 0) {
                return null;
            }
            return (int) Math.min(99, processed * 100 / total);
        }

        void phase(Phase newPhase) {
            this.phase = newPhase;
        }

        /**
         * Called by producers; buildLayer reads processed as the row count when the quota cuts a
         * layer short.
         */
        void progress(long done, long expected) {
            this.processed = done;
            this.total = expected;
        }

        void message(String text) {
            this.message = text;
        }
    }
}
