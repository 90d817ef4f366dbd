package net.ralvoria.service.sample;

import am.ralvoria.dto.upload.InitiateUploadResponse;
import am.ralvoria.dto.upload.UploadPartDetail;

import jakarta.annotation.PreDestroy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.remote.sample.GeneBeamSampleClient;

import org.springframework.stereotype.Service;

/**
 * Handles sample file uploads, with the real upload work running off the caller's thread.
 *
 * <p>Every upload reports through an {@link UploadJobStatus}: {@link UploadDestination#READS}
 * via a single-part or multipart presigned upload, and {@link UploadDestination#ART} via a
 * dedicated client call. Callers submit a job and poll until the state is terminal. Jobs are
 * kept in memory for the lifetime of the application.</p>
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class SampleUploadService {

    /**
     * Upper bound on in-flight {@code uploadPart} calls per file, even if the orchestrator
     * reports a larger {@code parallelism} value.
     */
    private static final int MAX_PART_UPLOAD_PARALLELISM = 8;

    /**
     * Inputs for one upload job: the set of local files and their destination. The files are
     * uploaded one after another on the upload worker thread.
     *
     * @param force passed on to the upload initiation of reads files
     */
    public record UploadRequest(String samplePublicId, List<File> files, UploadDestination destination,
                                 boolean force) {
    }

    private final GeneBeamSampleClient client;

    /**
     * Jobs are never removed from this map, so it grows by one entry per submitted upload for the
     * life of the application.
     */
    private final Map<String, UploadJobStatus> jobs = new ConcurrentHashMap<>();
    /**
     * One worker thread: upload jobs run strictly one after another, and a long upload delays
     * every later job.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sample-upload-worker");
        // Daemon thread, so a pending upload does not keep the JVM alive on exit.
        t.setDaemon(true);
        return t;
    });

    @PreDestroy
    public void shutdown() {
        // shutdownNow interrupts the running upload; its job status may then stay RUNNING, as no
        // state is set on interruption.
        executor.shutdownNow();
    }

    /**
     * Returns the current status of an upload job, or throws if it does not exist.
     */
    public UploadJobStatus status(String jobId) {
        UploadJobStatus status = jobs.get(jobId);
        if (status == null) {
            throw new IllegalArgumentException("Unknown upload job: " + jobId);
        }
        return status;
    }

    /**
     * Submits an asynchronous upload job for the given request.
     *
     * <p>All files of the request are uploaded by a single task on the upload worker.</p>
     *
     * @return the upload job status
     */
    public UploadJobStatus submitUpload(UploadRequest request) {
        String jobId = "upl-" + UUID.randomUUID();
        // Progress entries are keyed by file name, so two files with the same name in one request
        // share the first entry when looked up by file().
        List<UploadJobStatus.FileProgress> progresses = request.files().stream()
                .map(f -> new UploadJobStatus.FileProgress(f.getName()))
                .toList();
        UploadJobStatus status = new UploadJobStatus(jobId, request.samplePublicId(), progresses);
        // The job is registered before the task is submitted so status(jobId) works even if the
        // worker starts at once.
        jobs.put(jobId, status);
        executor.submit(() -> run(request, status));
        return status;
    }

    /**
     * Executed on {@link #executor}. Uploads the request's files one after another and sets the
     * job's final state from the number of failures.
     */
    private void run(UploadRequest request, UploadJobStatus status) {
        status.markRunning();
        int failures = 0;
        for (File file : request.files()) {
            UploadJobStatus.FileProgress fp = status.file(file.getName());
            try {
                uploadOneFile(request, file, fp);
                fp.phase(UploadJobStatus.Phase.READY);
            } catch (Exception e) {
                log.error("Upload of {} to sample {} failed", file.getName(), request.samplePublicId(), e);
                failures++;
                fp.phase(UploadJobStatus.Phase.FAILED);
                fp.message(e.getMessage());
            }
            // Updates the job timestamp after each file so pollers can see the job is still
            // moving.
            status.touch();
        }

        if (failures == 0) {
            status.markReady();
        } else if (failures == request.files().size()) {
            status.markFailed("All files failed to upload");
        } else {
            status.markPartial(failures + " of " + request.files().size() + " files failed to upload");
        }
    }

    private void uploadOneFile(UploadRequest request, File file, UploadJobStatus.FileProgress fp) throws Exception {
        // Resets the byte counter and sets the total before the phase change, so percent and rate
        // start from zero for this file.
        fp.progress(0, file.length());

        fp.phase(UploadJobStatus.Phase.UPLOADING);
        // ART files bypass initiate/complete entirely; progress jumps straight to full once the
        // single call returns.
        if (request.destination() == UploadDestination.ART) {
            client.uploadArt(request.samplePublicId(), file.toPath());
            fp.progress(file.length(), file.length());
            return;
        }

        uploadReadsFile(request, file, fp);
    }

    /**
     * Uploads the given reads file in one or more parts and completes the upload.
     */
    private void uploadReadsFile(UploadRequest request, File file, UploadJobStatus.FileProgress fp) throws Exception {
        InitiateUploadResponse initiated = client.initiateUpload(
                request.samplePublicId(), file.getName(), file.length(), request.force());

        // More than one part uses the parallel path; zero or one part uses the one-shot path,
        // which requires at least one presigned URL.
        List<UploadPartDetail> parts = initiated.getTotalParts() > 1 ? uploadPartsInParallel(initiated, file, fp)
                // small, one-part files are uploaded in one shot.
                : uploadSinglePart(initiated, file, fp);

        // Completion is sent only after every part returned an ETag; any part failure throws
        // before this point.
        fp.phase(UploadJobStatus.Phase.COMPLETING);
        client.completeUpload(request.samplePublicId(), initiated.getKey(), initiated.getUploadId(), parts);
    }

    private List<UploadPartDetail> uploadSinglePart(InitiateUploadResponse initiated, File file, UploadJobStatus.FileProgress fp) throws IOException {
        // The whole file goes to the first presigned URL.
        String presignedUrl = initiated.getPresignedUrls().get(0);
        String etag = client.uploadPart(presignedUrl, file.toPath(), 0, file.length());
        fp.addUploaded(file.length());

        // The server decides between a plain PUT and a one-part multipart upload; only the latter
        // needs part number and ETag on completion.
        if (!initiated.isMultipart()) {
            // Plain single PUT: no part metadata to report on completion.
            return List.of();
        }

        // A multipart upload with one part: report that single part with its ETag.
        UploadPartDetail part = new UploadPartDetail();
        part.setPartNumber(1);
        part.setEtag(etag);
        return List.of(part);
    }

    private List<UploadPartDetail> uploadPartsInParallel(InitiateUploadResponse initiated, File file, UploadJobStatus.FileProgress fp) throws Exception {
        // Example: parallelism 16 with 5 parts gives min(8, 5) = 5 threads.
        int poolSize = clampPoolSize(initiated.getParallelism(), initiated.getTotalParts());
        AtomicInteger threadCounter = new AtomicInteger();
        ThreadFactory threadFactory = runnable -> {
            Thread thread = new Thread(runnable, "sample-upload-part-" + threadCounter.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };

        // Futures are kept in part order, so the returned list is ordered by part number 1..N.
        List<Future<UploadPartDetail>> futures = new ArrayList<>(initiated.getTotalParts());
        // try-with-resources: the part pool is shut down once all parts are collected or the
        //   remaining ones are cancelled.
        try (ExecutorService partExecutor = Executors.newFixedThreadPool(poolSize, threadFactory)) {
            for (int partNumber = 1; partNumber <= initiated.getTotalParts(); partNumber++) {
                // Cast to long before multiplying so large part numbers times chunk size do not
                // overflow int. Example: chunk 8 MiB, part 3 gives offset 16 MiB.
                long offset = (long) (partNumber - 1) * initiated.getChunkSize();
                // The last part is shorter: a 20 MiB file with 8 MiB chunks ends with a 4 MiB
                // part.
                long length = Math.min(initiated.getChunkSize(), file.length() - offset);
                final String presignedUrl = initiated.getPresignedUrls().get(partNumber - 1);
                final int currentPart = partNumber;

                futures.add(partExecutor.submit(() -> uploadOnePart(presignedUrl, file, offset, length, currentPart, fp)));
            }

            try {
                List<UploadPartDetail> parts = new ArrayList<>(futures.size());
                for (Future<UploadPartDetail> future : futures) {
                    parts.add(future.get());
                }
                return parts;
            } catch (ExecutionException e) {
                // The first failed part cancels all others; parts already uploaded still have
                // added their bytes to progress.
                futures.forEach(f -> f.cancel(true));
                Throwable cause = e.getCause();
                // The original exception from the part is rethrown unwrapped so the per-file error
                // message stays meaningful.
                throw (cause instanceof Exception ex) ? ex : new RuntimeException(cause);
            } catch (InterruptedException e) {
                futures.forEach(f -> f.cancel(true));
                // Restores the interrupt flag before rethrowing so the worker thread still sees
                // the interruption.
                Thread.currentThread().interrupt();
                throw e;
            }
        }
    }

    private UploadPartDetail uploadOnePart(String presignedUrl, File file, long offset, long length, int partNumber, UploadJobStatus.FileProgress fp) throws IOException {
        String etag = client.uploadPart(presignedUrl, file.toPath(), offset, length);
        fp.addUploaded(length);
        UploadPartDetail part = new UploadPartDetail();
        part.setPartNumber(partNumber);
        part.setEtag(etag);
        return part;
    }

    /**
     * Clamps the orchestrator-reported parallelism to a sane, bounded value.
     *
     * <p>Non-positive or too large values are mapped into {@code 1..MAX_PART_UPLOAD_PARALLELISM},
     *   and the pool is never larger than the number of parts.</p>
     */
    private static int clampPoolSize(int serverParallelism, int totalParts) {
        // Example: server value 0 or negative becomes 1, 20 becomes 8.
        int safeParallelism = Math.max(1, Math.min(serverParallelism, MAX_PART_UPLOAD_PARALLELISM));
        // Guards against a zero total so the pool always has at least one thread.
        int safeTotalParts = Math.max(1, totalParts);
        return Math.min(safeParallelism, safeTotalParts);
    }
}
