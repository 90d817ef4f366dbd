package net.ralvoria.service.sample;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import lombok.AccessLevel;
import lombok.Getter;

/**
 * Observable status for an asynchronous sample file upload. Callers submit an upload job and poll
 * this object (e.g. via a status tool) until it is terminal.
 *
 * <p>Thread-safety: fields are updated by the single job worker; readers may observe a slightly
 * stale snapshot during polling, which is acceptable for status display.</p>
 */
public class UploadJobStatus {

    public enum State {
        /**
         * Accepted, waiting to start.
         */
        QUEUED,
        /**
         * Files are being uploaded.
         */
        RUNNING,
        /**
         * Every requested file was uploaded successfully. Terminal.
         */
        READY,
        /**
         * Some, but not all, files failed to upload. Terminal.
         */
        PARTIAL,
        /**
         * All files failed to upload. Terminal.
         */
        FAILED,
    }

    public enum Phase {
        /**
         * Waiting to start.
         */
        QUEUED,
        /**
         * File is currently uploading.
         */
        UPLOADING,
        /**
         * Bytes are uploaded, waiting for server-side bookkeeping (completing the multipart set).
         */
        COMPLETING,
        /**
         * Upload done. Terminal.
         */
        READY,
        /**
         * Upload failed. Terminal.
         */
        FAILED,
    }

    /**
     * Progress for a single file within a job.
     */
    @Getter
    public static class FileProgress {
        /* Below this elapsed time no rate is reported, as it would not be meaningful. */
        private static final long MIN_ELAPSED_MS_FOR_RATE = 2_000L;

        /**
         * No Lombok getter here; the explicit getFileName below supplies it.
         */
        @Getter(AccessLevel.NONE)
        private final String fileName;
        /**
         * Volatile fields are written by the upload worker and part threads and read by polling
         * threads.
         */
        private volatile Phase phase = Phase.QUEUED;
        @Getter(AccessLevel.NONE)
        private final AtomicLong uploadedBytes = new AtomicLong();
        private volatile long totalBytes;
        private volatile String message;
        /* Set on the first transition to UPLOADING and to a terminal phase respectively. */
        @Getter(AccessLevel.NONE)
        private volatile Instant uploadStartedAt;
        @Getter(AccessLevel.NONE)
        private volatile Instant completedAt;

        public FileProgress(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }

        public long getUploadedBytes() {
            return uploadedBytes.get();
        }

        /**
         * Completion percent, capped at 99% while bytes are still in flight. Returns null until the
         * total is known. Only a file already in {@link Phase#READY} ever reports 100%.
         */
        public Integer getPercent() {
            if (phase == Phase.READY) {
                return 100;
            }
            // A zero or unknown total reports null instead of dividing by zero.
            if (totalBytes <= 0) {
                return null;
            }
            // Capped at 99 so the bar reaches 100 only on READY, not when bytes are sent but
            // completion is still pending. Example: 50 of 200 bytes gives 25.
            return (int) Math.min(99, uploadedBytes.get() * 100 / totalBytes);
        }

        /**
         * Average upload throughput since the upload started, in bytes per second, or null if the
         * upload has not started, has run for too short a time, or nothing was uploaded yet.
         */
        public Long getBytesPerSecond() {
            return bytesPerSecondAt(Instant.now());
        }

        /**
         * Average throughput at the given point in time, measured from the start of the upload
         * until its completion, or until {@code now} while it is still running.
         */
        Long bytesPerSecondAt(Instant now) {
            if (uploadStartedAt == null) {
                return null;
            }
            // After completion the clock stops at completedAt, so a finished file keeps a fixed
            // rate instead of decaying over time.
            Instant clockStop = completedAt != null ? completedAt : now;
            long elapsedMs = Duration.between(uploadStartedAt, clockStop).toMillis();
            if (elapsedMs < MIN_ELAPSED_MS_FOR_RATE) {
                return null;
            }
            long bytes = uploadedBytes.get();
            // Multiply before dividing to keep millisecond precision. Example: 10,000,000 bytes
            // over 4,000 ms gives 2,500,000 bytes per second.
            return bytes <= 0 ? null : (bytes * 1000) / elapsedMs;
        }

        void phase(Phase p) {
            phase(p, Instant.now());
        }

        void phase(Phase p, Instant now) {
            phase = p;
            // Only the first UPLOADING sets the start, so a repeated transition does not restart
            // the rate clock.
            if (p == Phase.UPLOADING && uploadStartedAt == null) {
                uploadStartedAt = now;
            }
            // Only the first terminal phase sets completedAt; later terminal transitions keep the
            // original time.
            if ((p == Phase.READY || p == Phase.FAILED) && completedAt == null) {
                completedAt = now;
            }
        }

        Instant uploadStartedAt() {
            return uploadStartedAt;
        }

        void progress(long uploaded, long total) {
            uploadedBytes.set(uploaded);
            totalBytes = total;
        }

        void addUploaded(long delta) {
            uploadedBytes.addAndGet(delta);
        }

        void message(String m) {
            message = m;
        }
    }

    @Getter
    private final String jobId;
    @Getter
    private final String samplePublicId;
    @Getter
    private final List<FileProgress> files;
    @Getter
    private volatile State state = State.QUEUED;
    @Getter
    private volatile String message;
    @Getter(AccessLevel.NONE)
    private final Instant startedAt = Instant.now();
    @Getter(AccessLevel.NONE)
    private volatile Instant updatedAt = Instant.now();

    public UploadJobStatus(String jobId, String samplePublicId, List<FileProgress> files) {
        this.jobId = jobId;
        this.samplePublicId = samplePublicId;
        // Copied to an unmodifiable list, so the set of files is fixed once the job exists; the
        // entries themselves stay mutable.
        this.files = List.copyOf(files);
    }

    public String getStartedAt() {
        return startedAt.toString();
    }

    public String getUpdatedAt() {
        return updatedAt.toString();
    }

    public boolean isFinished() {
        // QUEUED and RUNNING are the only non-terminal states; this must list every terminal
        // State, or callers waiting on it loop forever.
        return state == State.READY || state == State.PARTIAL || state == State.FAILED;
    }

    public FileProgress file(String fileName) {
        // Linear scan, first match wins; duplicate file names resolve to the same entry.
        return files.stream()
                .filter(f -> f.getFileName().equals(fileName))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown file in job: " + fileName));
    }

    public void markRunning() {
        state = State.RUNNING;
        touch();
    }

    public void markReady() {
        state = State.READY;
        touch();
    }

    public void markPartial(String reason) {
        state = State.PARTIAL;
        message = reason;
        touch();
    }

    public void markFailed(String reason) {
        state = State.FAILED;
        message = reason;
        touch();
    }

    public void touch() {
        updatedAt = Instant.now();
    }
}
