/*
 * Defines the "sample" command group, whose subcommands create a sample, upload files to one, list
 * its files, and create a VCF sample whose annotation pipeline runs on the server. Each subcommand
 * is a prototype-scoped Spring bean with injected services, and picocli fills its option fields.
 * Every call applies the auth profile, then the overrides, then requires a login before doing any
 * remote work. Create and upload-file share the static upload helpers: runUploads calls
 * runOneUpload per destination, which polls through overallPercent and summarize, and then builds
 * the final text with humanResult. Each command hands the renderer both a human-readable string
 * and a structured map, so either output form can be produced.
 */
package net.ralvoria.cli;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.cli.mixin.AuthMixin;
import net.ralvoria.exception.InvalidArgumentException;
import net.ralvoria.remote.sample.CreateSampleRequest;
import net.ralvoria.remote.sample.ExperimentType;
import net.ralvoria.remote.sample.FileInformation;
import net.ralvoria.remote.sample.GeneBeamSampleClient;
import net.ralvoria.remote.sample.SampleFilesCarrier;
import net.ralvoria.remote.sample.SampleSexType;
import net.ralvoria.remote.sample.SampleSourceType;
import net.ralvoria.remote.sample.SampleSummary;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.ProgressCounter;
import net.ralvoria.service.TargetFileService;
import net.ralvoria.service.orchestrator.SampleAnnotationPipelineService;
import net.ralvoria.service.sample.SampleUploadService;
import net.ralvoria.service.sample.UploadDestination;
import net.ralvoria.service.sample.UploadJobStatus;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Option;
import picocli.CommandLine.Spec;

@Command(
        name = "sample",
        description = "Create a sample, upload files to it, and list its files.",
        subcommands = {
                SampleCommand.Create.class,
                SampleCommand.UploadFile.class,
                SampleCommand.ListFiles.class,
                SampleCommand.AnnotateVcf.class,
        })
@Component
public class SampleCommand implements Runnable {

    // Injected by picocli with this command's model, so run() can print the usage of the group.
    @Spec
    CommandSpec spec;

    @Override
    public void run() {
        // Invoking "sample" with no subcommand only prints help and performs no remote calls.
        spec.commandLine().usage(System.out);
    }

    /**
     * Human byte formatting: {@code "#,##0.#"} number +
     * {@code B} | {@code KB} | {@code MB} | {@code GB} | {@code TB} suffix.
     */
    static String readableSize(long size) {
        // Zero and negative sizes return early, which also keeps Math.log10 from seeing a
        // non-positive argument.
        if (size <= 0) return "0 B";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // Counts how many whole factors of 1024 fit in the size. For 1536, log10(1536)/log10(1024)
        // is about 1.06, which truncates to 1, so the result is 1536/1024 = "1.5 KB"; 1023 gives 0
        // and prints "1,023 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // Clamps the unit index to TB, so sizes of 1024^5 bytes or more are shown as large TB
        // values instead of indexing past the array.
        digitGroups = Math.min(digitGroups, units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /** Transfer speed rendered as {@code "<human size>/s"}. */
    private static String readableRate(long bytesPerSecond) {
        return readableSize(bytesPerSecond) + "/s";
    }

    /**
     * Overall progress percent across all files in the job, byte-weighted,
     * capped at 99.
     */
    static int overallPercent(UploadJobStatus status) {
        // Byte-weighted across files: a large file moves the percentage more than a small one.
        long total = 0;
        long done = 0;
        for (UploadJobStatus.FileProgress f : status.getFiles()) {
            // Each file counts as at least one byte, so zero-length files still add to the total.
            // For a 1000-byte file with 500 bytes sent and an empty file with none sent, the total
            // is 1001 and done is 500, giving 49.
            total += Math.max(f.getTotalBytes(), 1);
            done += f.getUploadedBytes();
        }
        // An empty file list yields 0. The cap means this helper never reports 100 while polling;
        // the progress display is reset afterwards instead.
        return total == 0 ? 0 : (int) Math.min(99, done * 100 / total);
    }

    /**
     * One-line status summary for a poll tick: file counts plus the in-flight
     * file's phase, progress and speed.
     */
    static String summarize(UploadJobStatus status) {
        java.util.List<UploadJobStatus.FileProgress> files = status.getFiles();
        // Only READY files count as sent. Files in other phases such as UPLOADING or COMPLETING
        // are counted in the file total but not in any of these three counts.
        long sent = files.stream().filter(f -> f.getPhase() == UploadJobStatus.Phase.READY).count();
        long failed = files.stream().filter(f -> f.getPhase() == UploadJobStatus.Phase.FAILED).count();
        long queued = files.stream().filter(f -> f.getPhase() == UploadJobStatus.Phase.QUEUED).count();
        StringBuilder sb = new StringBuilder();
        // Starts with "sent/total", for example "2/5 sent", and adds the failed and queued parts
        // only when they are non-zero, e.g. "2/5 sent, 1 failed, 1 queued".
        sb.append(sent).append('/').append(files.size()).append(" sent");
        if (failed > 0) sb.append(", ").append(failed).append(" failed");
        if (queued > 0) sb.append(", ").append(queued).append(" queued");
        // Only the first file found in UPLOADING or COMPLETING is described, even if several are
        // in flight, e.g. " — reads.fastq: UPLOADING (40%) — 1.2 MB/s".
        files.stream()
                .filter(f -> f.getPhase() == UploadJobStatus.Phase.UPLOADING
                        || f.getPhase() == UploadJobStatus.Phase.COMPLETING)
                .findFirst()
                .ifPresent(active -> {
                    sb.append(" — ").append(active.getFileName()).append(": ").append(active.getPhase());
                    // Percent and speed are nullable on a file's progress, so each suffix is
                    // appended only when its value is present.
                    if (active.getPercent() != null) sb.append(" (").append(active.getPercent()).append("%)");
                    if (active.getBytesPerSecond() != null) {
                        // The rate is truncated to a whole number of bytes per second before
                        // formatting.
                        sb.append(" — ").append(readableRate(active.getBytesPerSecond().longValue()));
                    }
                });
        return sb.toString();
    }

    /** Plain-text final result: one line per file with outcome (and message when present). */
    static String humanResult(String samplePublicId, UploadJobStatus status) {
        StringBuilder sb = new StringBuilder();
        // The header carries the job's overall state, while the lines below carry each file's own
        // phase.
        sb.append("Upload ").append(status.getState()).append(": ").append(samplePublicId).append('\n');
        for (UploadJobStatus.FileProgress f : status.getFiles()) {
            sb.append("  ").append(f.getFileName()).append(": ").append(f.getPhase());
            if (f.getMessage() != null) sb.append(" — ").append(f.getMessage());
            sb.append('\n');
        }
        // Strips the newline after the last file line so that callers can join results with a
        // single '\n'.
        return sb.toString().stripTrailing();
    }

    /** Result of one upload-and-wait pass: human text, structured data, and exit code. */
    record UploadOutcome(String humanText, Map<String, Object> data, int exitCode) {
    }

    /**
     * Runs one or both upload batches (input files, then attachments) and waits
     * for each to finish, rendering progress while polling the job status.
     * The exit code is non-zero if any batch didn't reach {@code READY}.
     */
    static UploadOutcome runUploads(SampleUploadService uploadService, OutputRenderer renderer,
                                    String samplePublicId, List<File> inputFiles, List<File> attachmentFiles,
                                    boolean force) throws InterruptedException {
        // Input files are uploaded first and fully waited for before the attachment batch starts;
        // an empty list skips its batch and leaves its status null.
        UploadJobStatus readsStatus = inputFiles.isEmpty() ? null
                : runOneUpload(uploadService, renderer, samplePublicId, inputFiles, UploadDestination.READS, force);
        UploadJobStatus artStatus = attachmentFiles.isEmpty() ? null
                : runOneUpload(uploadService, renderer, samplePublicId, attachmentFiles, UploadDestination.ART, force);

        StringBuilder human = new StringBuilder();
        Map<String, Object> data = new LinkedHashMap<>();
        // Starts true so that, if both lists are empty, the outcome is empty text, an empty map
        // and exit code 0.
        boolean allReady = true;
        if (readsStatus != null) {
            human.append(humanResult(samplePublicId, readsStatus));
            data.put("inputFiles", readsStatus);
            // A batch in any state other than READY (for example FAILED) turns the exit code to 1,
            // but the other batch's result is still reported.
            allReady &= readsStatus.getState() == UploadJobStatus.State.READY;
        }
        if (artStatus != null) {
            // Separates the two batch reports with a newline only when a reads report is already
            // present.
            if (!human.isEmpty()) human.append('\n');
            human.append(humanResult(samplePublicId, artStatus));
            // The map keys "inputFiles" and "attachmentFiles" appear only for batches that ran, in
            // that order, because a LinkedHashMap keeps insertion order.
            data.put("attachmentFiles", artStatus);
            allReady &= artStatus.getState() == UploadJobStatus.State.READY;
        }
        return new UploadOutcome(human.toString(), data, allReady ? 0 : 1);
    }

    // Submits one batch to a single destination, then blocks until the returned status reports
    // finished, and returns that status.
    private static UploadJobStatus runOneUpload(SampleUploadService uploadService, OutputRenderer renderer,
                                                String samplePublicId, List<File> files,
                                                UploadDestination destination, boolean force)
            throws InterruptedException {
        // The force flag is passed through for both destinations; the option help says it only
        // applies to input files.
        UploadJobStatus status = uploadService.submitUpload(
                new SampleUploadService.UploadRequest(samplePublicId, files, destination, force));
        ProgressCounter progressCounter = renderer.createProgressCounter();
        // The loop never reassigns status, so it ends only once the object returned by
        // submitUpload reports isFinished; until then it redraws the progress every half second.
        while (!status.isFinished()) {
            // Sleeping before the first display means even an upload that finishes quickly waits
            // at least one 500 ms tick. An interrupt here propagates as InterruptedException to
            // the command.
            Thread.sleep(500);
            progressCounter.display(overallPercent(status), summarize(status));
        }
        // Clears the progress line so the final result printed by the caller is not mixed with it.
        progressCounter.reset();
        return status;
    }

    @Command(name = "create", description = "Create a new sample, optionally uploading files to it right away.")
    @Component
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    @RequiredArgsConstructor
    @Slf4j
    public static class Create implements Callable<Integer> {

        /**
         * Remote client used both to create the sample and, through its returned summary, to
         * supply the public id the uploads target.
         */
        private final GeneBeamSampleClient client;
        private final SampleUploadService uploadService;
        private final TargetFileService targetFileService;
        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @Mixin
        AuthMixin auth;

        @Option(names = "--name", required = true, description = "Sample/analysis name. Must start with the prefix its --experiment-type requires (e.g. 'Sample_', 'Variants_', 'Trio_') — the server validates this, not the CLI.")
        String name;

        @Option(names = "--experiment-type", required = true, description = "One of: ${COMPLETION-CANDIDATES}.")
        ExperimentType experimentType;

        @Option(names = "--organization", description = "Organization's short name (as shown by 'ralvoria organization list') this sample belongs to. Omit to create a private sample.")
        String organization;

        @Option(names = "--sequencing-id", description = "Form dd-dd-dd or dd-dd-dd_suffix. Server-generated if omitted.")
        String sequencingId;

        @Option(names = "--project", description = "Project name; must start with 'Project_'. Server default if omitted.")
        String projectName;

        @Option(names = "--enrichment", description = "Target/enrichment kit name (e.g. a TruSeq panel).")
        String enrichment;

        @Option(names = "--target-file", description = "Name of an already-uploaded target (.bed) file (as shown by 'ralvoria target-file list', e.g. 'Twist_7.bed') to restrict the analysis to; omit for whole-genome. Resolved within this same sample's --organization (or your private files, if --organization is omitted).")
        String targetFile;

        @Option(names = "--sample-source", description = "One of: ${COMPLETION-CANDIDATES}.")
        SampleSourceType sampleSource;

        @Option(names = "--sex", description = "One of: ${COMPLETION-CANDIDATES}.")
        SampleSexType sex;

        @Option(names = "--phenotype-description", description = "Free-text phenotype description.")
        String phenotypeDescription;

        /**
         * Repeatable option that accumulates into this list; its empty default keeps it non-null
         * when the option is absent.
         */
        @Option(names = "--hpo", description = "An HPO/MONDO/ORPHA/HGNC phenotype term (e.g. HP:0001250). Repeat for multiple.")
        List<String> hpos = new ArrayList<>();

        @Option(names = "--affected", description = "Whether the individual is affected. Omit if unknown.")
        Boolean affected;

        @Option(names = "--date-of-birth", description = "ISO date, yyyy-MM-dd.")
        LocalDate dateOfBirth;

        @Option(names = "--dob-not-applicable", defaultValue = "false", description = "Date of birth doesn't apply (e.g. a prenatal sample).")
        boolean dobNotApplicable;

        @Option(names = "--date-of-collection", description = "ISO date, yyyy-MM-dd.")
        LocalDate dateOfCollection;

        @Option(names = "--label", description = "A label to attach to the sample. Repeat for multiple.")
        List<String> labels = new ArrayList<>();

        @Option(names = "--geoname-id", description = "GeoNames id of the reported geographic origin.")
        Long geonameId;

        /**
         * With arity 1..* one occurrence may take several files, and the option may also be
         * repeated.
         */
        @Option(names = "--input-file", arity = "1..*", description = "Declared analysis input file(s) to upload to the new sample right away (feeds the pipeline). Repeat for multiple files. If neither this nor --attachment-file is given, sample create only creates the sample — use 'sample upload-file' separately.")
        List<File> inputFiles = new ArrayList<>();

        @Option(names = "--attachment-file", arity = "1..*", description = "Loose attachment file(s) to upload to the new sample right away (e.g. documentation, a candidate input not yet declared). Repeat for multiple files.")
        List<File> attachmentFiles = new ArrayList<>();

        @Option(names = "--force", defaultValue = "false", description = "Overwrite an existing file with the same name. Only applies to --input-file.")
        boolean force;

        @Override
        public Integer call() throws Exception {
            // Profile settings are applied before explicit overrides, so overrides win; the login
            // check then runs on the combined settings.
            auth.applyProfileTo(environmentService);
            auth.applyOverridesTo(environmentService);
            environmentService.requireLoggedIn();

            // The organization is resolved to its numeric id before the target file, because the
            // target-file lookup is scoped to that id, or to private files when it is null.
            Integer organizationId = organization == null
                    ? null
                    : targetFileService.resolveOrganizationId(organization);
            // A target file given by name is replaced by the id of the managed file it resolves
            // to; that id is what the request carries.
            String targetManagedFileId = targetFile == null
                    ? null
                    : targetFileService.resolveByName(targetFile, organizationId).getId();

            // The sample must exist before any upload, since the uploads are addressed by the
            // public id in this summary.
            SampleSummary summary = client.createSample(buildRequest(organizationId, targetManagedFileId));

            // Without files the command stops after creation and reports only the sample, always
            // with exit code 0.
            if (inputFiles.isEmpty() && attachmentFiles.isEmpty()) {
                renderer.data(humanCreated(summary), Map.of("sample", summary));
                return 0;
            }

            // The exit code follows the uploads: 1 if either batch did not reach READY, even
            // though the sample itself was created.
            UploadOutcome outcome = runUploads(uploadService, renderer, summary.getPublicId(),
                    inputFiles, attachmentFiles, force);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sample", summary);
            // The sample stays first in the combined map, followed by whichever upload batch keys
            // are present.
            data.putAll(outcome.data());
            renderer.data(humanCreated(summary) + "\n" + outcome.humanText(), data);
            return outcome.exitCode();
        }

        /**
         * Copies the options into a creation request. Absent or empty options become null, so
         * those fields are left unset rather than sent as empty values.
         */
        private CreateSampleRequest buildRequest(Integer organizationId, String targetManagedFileId) {
            CreateSampleRequest request = new CreateSampleRequest();
            request.setAnalysisName(name);
            request.setExperimentType(experimentType);
            // A single organization is wrapped in a one-element list; without one the list is null
            // and the sample is private.
            request.setOrganizationIds(organizationId == null ? null : List.of(organizationId));
            request.setSequencingId(sequencingId);
            request.setProjectName(projectName);
            request.setEnrichment(enrichment);
            request.setTargetManagedFileId(targetManagedFileId);
            request.setSampleSourceType(sampleSource);
            request.setSampleSexType(sex);
            // A phenotype object is attached only when a description or at least one HPO term was
            // given; an empty term list inside it becomes null.
            if (phenotypeDescription != null || !hpos.isEmpty()) {
                CreateSampleRequest.Phenotype phenotype = new CreateSampleRequest.Phenotype();
                phenotype.setDescription(phenotypeDescription);
                phenotype.setHpos(hpos.isEmpty() ? null : hpos);
                request.setSamplePhenotype(phenotype);
            }
            request.setAffected(affected);
            request.setDateOfBirth(dateOfBirth);
            // False maps to null rather than Boolean.FALSE, so the flag is only ever sent when it
            // is true.
            request.setDateOfBirthNotApplicable(dobNotApplicable ? Boolean.TRUE : null);
            request.setDateOfCollection(dateOfCollection);
            request.setLabels(labels.isEmpty() ? null : labels);
            // The geographic origin is nested under its own object and created only when a
            // GeoNames id was supplied.
            if (geonameId != null) {
                CreateSampleRequest.GeographicOrigin origin = new CreateSampleRequest.GeographicOrigin();
                origin.setGeonameId(geonameId);
                request.setReportedGeographicOrigin(origin);
            }
            return request;
        }

        private String humanCreated(SampleSummary summary) {
            StringBuilder sb = new StringBuilder();
            // Produces e.g. "Created sample <id> (<name>, project <project>, <type>)", leaving out
            // the project and type parts when they are null.
            sb.append("Created sample ").append(summary.getPublicId()).append(" (").append(summary.getName());
            if (summary.getProject() != null) sb.append(", project ").append(summary.getProject());
            if (summary.getExperimentType() != null) sb.append(", ").append(summary.getExperimentType());
            sb.append(')');
            return sb.toString();
        }
    }

    @Command(name = "upload-file", description = "Upload one or more files to a sample.")
    @Component
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    @RequiredArgsConstructor
    @Slf4j
    public static class UploadFile implements Callable<Integer> {

        /**
         * Reuses the shared static upload helpers, so its polling and its result format match
         * those of sample create.
         */
        private final SampleUploadService uploadService;
        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @Mixin
        AuthMixin auth;

        @Option(names = "--sample", required = true, description = "Sample's public id (as shown in the URL / UI).")
        String samplePublicId;

        @Option(names = "--input-file", arity = "1..*", description = "Declared analysis input file(s) to upload (feeds the pipeline). Repeat for multiple files. At least one of this or --attachment-file is required.")
        List<File> inputFiles = new ArrayList<>();

        @Option(names = "--attachment-file", arity = "1..*", description = "Loose attachment file(s) to upload (e.g. documentation, a candidate input not yet declared). Repeat for multiple files. At least one of this or --input-file is required.")
        List<File> attachmentFiles = new ArrayList<>();

        @Option(names = "--force", defaultValue = "false", description = "Overwrite an existing file with the same name. Only applies to --input-file.")
        boolean force;

        @Override
        public Integer call() throws Exception {
            auth.applyProfileTo(environmentService);
            auth.applyOverridesTo(environmentService);
            environmentService.requireLoggedIn();

            // Rejected after the login check and before any file is examined or uploaded.
            if (inputFiles.isEmpty() && attachmentFiles.isEmpty()) {
                throw new InvalidArgumentException("At least one of --input-file or --attachment-file is required.");
            }
            // Every local path is checked before the first upload starts, so a missing file aborts
            // with exit code 1 without sending anything. Only the first missing path is reported.
            for (File file : inputFiles) {
                if (!file.isFile()) {
                    renderer.error("File not found: " + file);
                    return 1;
                }
            }
            for (File file : attachmentFiles) {
                if (!file.isFile()) {
                    renderer.error("File not found: " + file);
                    return 1;
                }
            }

            // The sample id is sent as given; unlike create, no sample is made here.
            UploadOutcome outcome = runUploads(uploadService, renderer, samplePublicId,
                    inputFiles, attachmentFiles, force);
            renderer.data(outcome.humanText(), outcome.data());
            return outcome.exitCode();
        }
    }

    @Command(name = "list-files", description = "List a sample's files: declared inputs, results, and attachments.")
    @Component
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    @RequiredArgsConstructor
    @Slf4j
    public static class ListFiles implements Callable<Integer> {

        /**
         * Two separate remote calls are used: one returns input and result files together, and the
         * other returns the attachments.
         */
        private final GeneBeamSampleClient client;
        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @Mixin
        AuthMixin auth;

        @Option(names = "--sample", required = true, description = "Sample's public id (as shown in the URL / UI).")
        String samplePublicId;

        @Override
        public Integer call() throws Exception {
            auth.applyProfileTo(environmentService);
            auth.applyOverridesTo(environmentService);
            environmentService.requireLoggedIn();

            SampleFilesCarrier sampleFiles = client.listFiles(samplePublicId);
            List<FileInformation> artFiles = client.listArtFiles(samplePublicId);

            // Null lists from the server become empty lists, so the map and the table show them as
            // empty rather than failing.
            List<FileInformation> inputFiles = sampleFiles.getInputFiles() == null
                    ? List.of() : sampleFiles.getInputFiles();
            List<FileInformation> resultFiles = sampleFiles.getFiles() == null
                    ? List.of() : sampleFiles.getFiles();

            Map<String, Object> data = new LinkedHashMap<>();
            // Map order matches the order of the table groups: inputs, results, attachments.
            data.put("inputFiles", inputFiles);
            data.put("resultFiles", resultFiles);
            data.put("artFiles", artFiles);
            renderer.data(humanTable(inputFiles, resultFiles, artFiles), data);
            return 0;
        }

        private String humanTable(List<FileInformation> inputFiles, List<FileInformation> resultFiles,
                                  List<FileInformation> artFiles) {
            StringBuilder sb = new StringBuilder();
            appendGroup(sb, "Input Files (reads)", inputFiles);
            appendGroup(sb, "Result Files", resultFiles);
            appendGroup(sb, "Attachments (art)", artFiles);
            // Drops the newline after the last group, whether that group was a file line or
            // "(none)".
            return sb.toString().stripTrailing();
        }

        /**
         * Writes a title line, then one indented line per file, or "  (none)" for an empty list,
         * e.g. "  reads.fastq (1.5 KB) [run: 7]".
         */
        private void appendGroup(StringBuilder sb, String title, List<FileInformation> files) {
            sb.append(title).append(":\n");
            if (files.isEmpty()) {
                sb.append("  (none)\n");
                return;
            }
            for (FileInformation file : files) {
                sb.append("  ").append(file.getName())
                        .append(" (").append(readableSize(file.getLength())).append(')');
                // The run tag is added only for files that carry a run id.
                if (file.getRunId() != null) sb.append(" [run: ").append(file.getRunId()).append(']');
                sb.append('\n');
            }
        }
    }

    @Command(name = "annotate-vcf", description = "Create a sample, upload a VCF, and run GeneBeam's server-side annotation pipeline on it — blocking (default) or async (--wait=false).")
    @Component
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    @RequiredArgsConstructor
    @Slf4j
    public static class AnnotateVcf implements Callable<Integer> {

        /**
         * Performs the sample creation, upload, job submission, waiting and download that this
         * command delegates.
         */
        private final SampleAnnotationPipelineService pipelineService;
        private final TargetFileService targetFileService;
        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @Mixin
        AuthMixin auth;

        @Option(names = "--input-file", required = true, description = "The VCF file to upload and annotate.")
        File inputFile;

        @Option(names = "--name", required = true, description = "Sample/analysis name. Must start with the prefix VCF experiments require (e.g. 'Variants_') — the server validates this, not the CLI.")
        String name;

        @Option(names = "--organization", description = "Organization's short name (as shown by 'ralvoria organization list') this sample belongs to. Omit to create a private sample.")
        String organization;

        @Option(names = "--label", description = "A label to attach to the sample. Repeat for multiple.")
        List<String> labels = new ArrayList<>();

        /**
         * With arity 0..1 and fallbackValue true, a bare "--wait" means true, "--wait=false"
         * selects async mode, and omitting the option also means true.
         */
        @Option(names = "--wait", arity = "0..1", fallbackValue = "true", defaultValue = "true", description = "Block until the pipeline finishes and download the result (default: true). Use --wait=false to submit and return immediately with the job id — check later with 'ralvoria job status'.")
        boolean wait;

        /**
         * Only used in blocking mode; converted to a Duration and passed into the pipeline
         * request.
         */
        @Option(names = "--timeout", defaultValue = "7200", description = "Max seconds to wait for the job to finish when --wait=true. Default: ${DEFAULT-VALUE}.")
        long timeoutSeconds;

        @Option(names = "--poll-interval", defaultValue = "5", description = "Seconds between status checks when --wait=true. Default: ${DEFAULT-VALUE}.")
        long pollIntervalSeconds;

        /**
         * Checked in call() only when waiting, because async mode downloads nothing.
         */
        @Option(names = "--output", description = "Local path to save the annotated result to. Required when --wait=true.")
        Path output;

        @Option(names = "--file", description = "Result file name to download when --wait=true. Omit to auto-select if the job produced exactly one VCF result file.")
        String resultFile;

        @Option(names = "--force", defaultValue = "false", description = "Overwrite an existing input file with the same name.")
        boolean force;

        @Override
        public Integer call() throws IOException, InterruptedException {
            auth.applyProfileTo(environmentService);
            auth.applyOverridesTo(environmentService);
            environmentService.requireLoggedIn();

            // Local checks run before the organization lookup and before any sample is created, so
            // a bad path or a missing --output leaves nothing behind on the server.
            if (!inputFile.isFile()) {
                renderer.error("File not found: " + inputFile);
                return 1;
            }
            // A missing output path in blocking mode is raised as an argument error rather than
            // returned as exit code 1.
            if (wait && output == null) {
                throw new InvalidArgumentException("--output is required when --wait=true.");
            }

            Integer organizationId = organization == null
                    ? null
                    : targetFileService.resolveOrganizationId(organization);

            // Polling and timeout seconds become Durations here; the same request object serves
            // both the async and the blocking paths.
            SampleAnnotationPipelineService.AnnotateVcfRequest request =
                    new SampleAnnotationPipelineService.AnnotateVcfRequest(
                            buildSampleRequest(organizationId), inputFile, force,
                            Duration.ofSeconds(pollIntervalSeconds), Duration.ofSeconds(timeoutSeconds));

            // In async mode the sample is created and the job submitted. The command exits 0
            // without waiting, leaving progress to 'ralvoria job status'.
            if (!wait) {
                SampleAnnotationPipelineService.AnnotateSubmitResult submitted = pipelineService.submitAsync(request);
                // The message gives the sample id, the job id and its current status, and tells
                // the user how to check on the job later.
                String human = "Sample " + submitted.sample().getPublicId() + " created; job "
                        + submitted.job().publicId() + " " + submitted.job().status() + ".\n"
                        + "Run 'ralvoria job status " + submitted.job().publicId() + "' to check progress.";
                renderer.data(human, Map.of("sample", submitted.sample(), "job", submitted.job()));
                return 0;
            }

            // Printed as human output before the call that may block for up to the timeout.
            renderer.printHuman("Waiting for the job to finish...");
            SampleAnnotationPipelineService.AnnotateBlockingResult result =
                    pipelineService.runBlocking(request, output, resultFile);
            StringBuilder human = new StringBuilder("Sample ").append(result.sample().getPublicId())
                    .append(": job ").append(result.job().publicId()).append(' ').append(result.job().status())
                    .append(". Downloaded to ").append(result.downloadedFile());
            // The online view link is added only when the job reports one; the structured map
            // carries the whole job in either case.
            if (result.job().resultViewUrl() != null) {
                human.append("\nView online: ").append(result.job().resultViewUrl());
            }
            renderer.data(human.toString(), Map.of(
                    "sample", result.sample(),
                    "job", result.job(),
                    "downloadedFile", result.downloadedFile().toString()));
            return 0;
        }

        /**
         * Builds a minimal creation request with the experiment type fixed to VCF; the other
         * sample fields stay unset, and an empty label list becomes null.
         */
        private CreateSampleRequest buildSampleRequest(Integer organizationId) {
            CreateSampleRequest request = new CreateSampleRequest();
            request.setAnalysisName(name);
            request.setExperimentType(ExperimentType.VCF);
            request.setOrganizationIds(organizationId == null ? null : List.of(organizationId));
            request.setLabels(labels.isEmpty() ? null : labels);
            return request;
        }
    }
}
