/*
 * Defines the "job" command group for orchestrator jobs: "status" shows a job's state, "download"
 * saves one of its result files, and "cancel" stops it. Each subcommand is a prototype-scoped
 * Spring bean that takes the job's public id as its first positional argument. Before any remote
 * call, each one applies the selected profile, then applies the auth overrides, then requires a
 * logged-in session. Status and Download go through SampleAnnotationPipelineService, while Cancel
 * calls the orchestrator job client directly, and all three report through OutputRenderer. Running
 * "job" alone prints its usage.
 */
package net.ralvoria.cli;

import am.ralvoria.dto.orchestrator.SampleJobDto;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.Callable;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.cli.mixin.AuthMixin;
import net.ralvoria.remote.orchestrator.GeneBeamOrchestratorJobClient;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.orchestrator.SampleAnnotationPipelineService;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;
import picocli.CommandLine.Spec;

@Command(
        name = "job",
        description = "Check status of, download results from, and cancel orchestrator pipeline jobs.",
        subcommands = {
                JobCommand.Status.class,
                JobCommand.Download.class,
                JobCommand.Cancel.class
        }
)
@Component
public class JobCommand implements Runnable {

    @Spec
    CommandSpec spec;

    @Override
    public void run() {
        spec.commandLine().usage(System.out);
    }

    // Prototype scope makes Spring create a fresh instance on each lookup, so the mixin and the
    // parsed job id are not carried over from one instance to another.
    @Command(name = "status", description = "Check a job's current status. Run repeatedly to poll.")
    @Component
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    @RequiredArgsConstructor
    @Slf4j
    public static class Status implements Callable<Integer> {

        @Mixin
        AuthMixin auth;

        @Parameters(index = "0", description = "Job's public id (e.g. sjob_...).")
        String jobId;

        private final SampleAnnotationPipelineService pipelineService;
        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @Override
        public Integer call() throws IOException {
            // The order matters: the profile is applied first and the overrides second, and only
            // then is login checked, so the check sees the environment as both steps have set it.
            // An IOException from these steps or from the poll propagates out of call.
            auth.applyProfileTo(environmentService);
            auth.applyOverridesTo(environmentService);
            environmentService.requireLoggedIn();
            // Makes one request per run; the command itself does not loop, so polling means
            // running it again.
            var job = pipelineService.pollStatus(jobId);
            renderer.data(humanStatus(job), job);
            return 0;
        }

        /**
         * Builds one or two lines. For example, job sjob_1 with status FAILED and error "timeout"
         * gives "Job sjob_1: FAILED — timeout", and a non-null view URL adds a second line "View
         * online: <url>". Null fields are skipped rather than printed as "null".
         */
        private String humanStatus(SampleJobDto job) {
            var sb = new StringBuilder();
            sb.append("Job ").append(job.publicId())
                    .append(": ").append(job.status());
            if (job.errorMessage() != null) {
                sb.append(" — ").append(job.errorMessage());
            }
            if (job.resultViewUrl() != null) {
                sb.append("\nView online: ").append(job.resultViewUrl());
            }
            return sb.toString();
        }
    }

    @Command(name = "download", description = "Download a result file from a succeeded job.")
    @Component
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    @RequiredArgsConstructor
    @Slf4j
    public static class Download implements Callable<Integer> {

        @Mixin
        AuthMixin auth;

        @Parameters(index = "0", description = "Job's public id (e.g. sjob_...).")
        String jobId;

        /**
         * Stays null when --file is omitted and is passed to downloadResult unchanged; the option
         * description says that case selects the job's single VCF result file.
         */
        @Option(names = "--file", description = "Result file name to download (see 'job status' output or list it via the job's output). Omit to auto-select if the job produced exactly one VCF result file.")
        String file;

        @Option(names = "--output", required = true, description = "Local path to save the downloaded file to.")
        Path output;

        private final SampleAnnotationPipelineService pipelineService;
        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @Override
        public Integer call() throws IOException {
            auth.applyProfileTo(environmentService);
            auth.applyOverridesTo(environmentService);
            environmentService.requireLoggedIn();
            // Both the message and the structured value use whatever path downloadResult returns,
            // not the raw --output value.
            Path downloaded = pipelineService.downloadResult(jobId, file, output);
            // Map.of builds a one-entry object with the key "path" as the structured value.
            renderer.data("Downloaded to " + downloaded,
                    Map.of("path", downloaded.toString()));
            return 0;
        }
    }

    @Command(name = "cancel", description = "Cancel a pending or running job.")
    @Component
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    @RequiredArgsConstructor
    @Slf4j
    public static class Cancel implements Callable<Integer> {

        @Mixin
        AuthMixin auth;

        @Parameters(index = "0", description = "Job's public id (e.g. sjob_...).")
        String jobId;

        private final GeneBeamOrchestratorJobClient orchestratorJobClient;
        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @Override
        public Integer call() throws IOException {
            auth.applyProfileTo(environmentService);
            auth.applyOverridesTo(environmentService);
            environmentService.requireLoggedIn();
            // No status is fetched before cancelling, and the success message is printed once
            // cancelJob returns without throwing.
            orchestratorJobClient.cancelJob(jobId);
            renderer.ok("Cancelled job " + jobId + ".");
            return 0;
        }
    }
}
