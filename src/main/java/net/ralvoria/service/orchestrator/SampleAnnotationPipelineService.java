package net.ralvoria.service.orchestrator;

import am.ralvoria.dto.orchestrator.JobResultFileDto;
import am.ralvoria.dto.orchestrator.JobResultFilesDto;
import am.ralvoria.dto.orchestrator.PresignedUrlResponse;
import am.ralvoria.dto.orchestrator.SampleJobDto;
import am.ralvoria.dto.orchestrator.SampleJobStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.Instant;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.exception.InvalidArgumentException;
import net.ralvoria.exception.OrchestratorJobException;
import net.ralvoria.remote.orchestrator.GeneBeamOrchestratorJobClient;
import net.ralvoria.remote.sample.CreateSampleRequest;
import net.ralvoria.remote.sample.GeneBeamSampleClient;
import net.ralvoria.remote.sample.SampleSummary;
import net.ralvoria.service.FileInputHandler;
import net.ralvoria.service.sample.SampleUploadService;
import net.ralvoria.service.sample.UploadDestination;
import net.ralvoria.service.sample.UploadJobStatus;

import org.springframework.stereotype.Service;

/**
 * High-level "annotate a VCF" pipeline that chains the low-level steps of the VCF-annotation
 * flow together:
 *
 * <ol>
 *   <li>{@link GeneBeamSampleClient#createSample(CreateSampleRequest)} to register a new sample,</li>
 *   <li>{@link SampleUploadService#submitUpload} with {@link UploadDestination#READS} to upload
 *       the input VCF,</li>
 *   <li>{@link GeneBeamOrchestratorJobClient#submitAnnotateJob}, then optionally poll the job
 *       until it finishes and download the resulting VCF from the job's file listing.</li>
 * </ol>
 *
 * <p>Two modes are exposed: {@link #submitAsync} returns right after the job is submitted,
 * while {@link #runBlocking} polls until the job finishes and downloads the result
 * synchronously.</p>
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class SampleAnnotationPipelineService {

    private final GeneBeamSampleClient sampleClient;
    private final GeneBeamOrchestratorJobClient orchestratorJobClient;
    private final SampleUploadService sampleUploadService;
    private final FileInputHandler fileInputHandler;

    /**
     * Inputs for starting a full VCF-annotation pipeline. The VCF is always uploaded to
     * {@link UploadDestination#READS}.
     */
    public record AnnotateVcfRequest(
            CreateSampleRequest sampleRequest,
            File vcfFile,
            boolean force,
            Duration pollInterval,
            Duration timeout) {
    }

    /** Returned by {@link #submitAsync}: the created sample plus the submitted job to poll. */
    public record AnnotateSubmitResult(SampleSummary sample, SampleJobDto job) {
    }

    /**
     * Returned by {@link #runBlocking}: the sample, the final job state, and where the result was
     * downloaded locally.
     */
    public record AnnotateBlockingResult(SampleSummary sample, SampleJobDto job, Path downloadedFile) {
    }

    /**
     * Creates the sample, uploads the VCF (blocking until the upload finishes) and submits the
     * annotate job, but does NOT wait for the job to finish.
     *
     * <p>The job can be polled afterwards via {@link #pollStatus(String)}.
     *
     * @return the created sample and the submitted job
     */
    public AnnotateSubmitResult submitAsync(AnnotateVcfRequest request) throws InterruptedException {
        // The sample is created before any upload, so a later failure leaves an empty sample
        // behind; nothing here deletes it.
        SampleSummary sample = sampleClient.createSample(request.sampleRequest());

        // submitUpload returns at once with a QUEUED status; the upload itself runs on the single
        // upload worker thread, queued behind any earlier jobs.
        UploadJobStatus uploadStatus = sampleUploadService.submitUpload(new SampleUploadService.UploadRequest(
                sample.getPublicId(),
                List.of(request.vcfFile()),
                UploadDestination.READS,
                request.force()));

        // Wait for the upload to finish; a failed upload must not proceed to an annotate job run
        // against a sample that has no usable input.
        while (!uploadStatus.isFinished()) {
            // Fixed 500 ms sleep with no deadline: the request timeout is not applied to the
            // upload wait, so this loop ends only when the worker sets a terminal state.
            Thread.sleep(500);
        }
        // PARTIAL counts as a failure too; with one file it cannot occur, since one failure equals
        // all files and gives FAILED.
        if (uploadStatus.getState() != UploadJobStatus.State.READY) {
            throw new OrchestratorJobException(
                    "VCF upload failed for sample " + sample.getPublicId() + ": " + uploadStatus.getMessage());
        }

        // The job is submitted only after the upload reached READY, so the orchestrator never sees
        // a sample without its input VCF.
        SampleJobDto job = orchestratorJobClient.submitAnnotateJob(sample.getPublicId(), null);
        return new AnnotateSubmitResult(sample, job);
    }

    /**
     * Polls a single job's current status (one call, no waiting).
     */
    public SampleJobDto pollStatus(String jobPublicId) {
        return orchestratorJobClient.getJob(jobPublicId);
    }

    /**
     * Full pipeline, synchronously: {@link #submitAsync} + poll until terminal + download the
     * result to {@code outputFile}.
     *
     * @param fileNameOverride explicit result file to download, or {@code null} to auto-select
     *                         (fails if the job produced zero or more than one candidate file)
     */
    public AnnotateBlockingResult runBlocking(
            AnnotateVcfRequest request,
            Path outputFile,
            String fileNameOverride) throws InterruptedException, IOException {
        AnnotateSubmitResult submitted = submitAsync(request);

        // The timeout covers only the job polling, not the sample creation or upload done in
        // submitAsync.
        SampleJobDto finalJob = pollUntilTerminal(submitted.job().publicId(), request.timeout(), request.pollInterval());
        // Any terminal status other than SUCCEEDED is an error here, so no result download is
        // attempted for failed or cancelled jobs.
        if (finalJob.status() != SampleJobStatus.SUCCEEDED) {
            throw new OrchestratorJobException(
                    "Job " + finalJob.publicId() + " ended with status " + finalJob.status()
                            + (finalJob.errorMessage() != null ? ": " + finalJob.errorMessage() : ""));
        }

        Path downloaded = downloadResult(finalJob.publicId(), fileNameOverride, outputFile);
        return new AnnotateBlockingResult(submitted.sample(), finalJob, downloaded);
    }

    /**
     * Downloads a finished job's result file to {@code outputPath}.
     *
     * @param fileNameOverride explicit file name to download, or {@code null} to auto-select the
     *                         single VCF result file the job produced
     */
    public Path downloadResult(String jobPublicId, String fileNameOverride, Path outputPath) throws IOException {
        JobResultFilesDto files = orchestratorJobClient.listJobFiles(jobPublicId);
        // An override name is used as given and is not checked against the listing; the listing is
        // still fetched but only consulted for auto-selection.
        String fileNameToDownload = fileNameOverride != null
                ? fileNameOverride
                : selectDefaultResultFile(jobPublicId, files);

        // The presigned URL is valid for 3600 seconds, so the download must start within an hour
        // of this call.
        PresignedUrlResponse presigned = orchestratorJobClient.presignJobFile(jobPublicId, fileNameToDownload, 3600L);
        // The resolved input is closed by try-with-resources once copied, so only outputPath
        // survives.
        try (FileInputHandler.FileInputResult downloaded = fileInputHandler.resolveInput(presigned.url())) {
            // A bare relative name has no parent until made absolute; without toAbsolutePath,
            // createDirectories would be skipped or fail for such paths.
            Path parent = outputPath.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // REPLACE_EXISTING overwrites any earlier result at outputPath instead of failing.
            Files.copy(downloaded.getFile().toPath(), outputPath, StandardCopyOption.REPLACE_EXISTING);
        }
        return outputPath;
    }

    private String selectDefaultResultFile(String jobPublicId, JobResultFilesDto files) {
        // Both plain and gzip-compressed VCF names qualify; other outputs such as logs or indexes
        // are ignored.
        List<JobResultFileDto> candidates = files.getFiles().stream()
                .filter(f -> f.getName().endsWith(".vcf") || f.getName().endsWith(".vcf.gz"))
                .toList();
        // Zero or several candidates are both ambiguous, and the error lists all files, not only
        // candidates, so the caller can pick one.
        if (candidates.size() == 1) {
            return candidates.get(0).getName();
        }
        List<String> allNames = files.getFiles().stream().map(JobResultFileDto::getName).toList();
        throw new InvalidArgumentException(
                "Could not determine a single result file for job " + jobPublicId
                        + " automatically; specify one explicitly with --file. Available files: " + allNames);
    }

    private SampleJobDto pollUntilTerminal(String jobPublicId, Duration timeout, Duration pollInterval)
            throws InterruptedException {
        // The deadline is checked after each poll, so at least one status read always happens, and
        // the wait can overrun the timeout by up to one poll interval plus the call time.
        Instant deadline = Instant.now().plus(timeout);
        while (true) {
            SampleJobDto job = orchestratorJobClient.getJob(jobPublicId);
            // A terminal status is returned even after the deadline passed, so a job finishing on
            // the last poll is not reported as a timeout.
            if (job.status().isTerminal()) {
                return job;
            }
            if (Instant.now().isAfter(deadline)) {
                throw new OrchestratorJobException(
                        "Timed out waiting for job " + jobPublicId + " to finish (last status: " + job.status() + ")");
            }
            // A zero or negative interval gives a zero or negative sleep argument; a negative one
            // makes Thread.sleep throw IllegalArgumentException.
            Thread.sleep(pollInterval.toMillis());
        }
    }
}
