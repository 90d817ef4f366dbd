/*
 * Runs the program's picocli commands inside a Spring Boot context against a local CloudStandIn
 * server, checking exit codes, captured stdout and files written to disk. A static block starts
 * the server with one account and makes a temporary home before the context starts. The dynamic
 * properties then point the settings, data and annotations directories under that home, and point
 * the default host at a closed port. Each test calls run, or remote which appends the server URL
 * and credentials; run stores the command's stdout in out for the assertions that follow. All
 * tests share HOME, CLOUD and the spied client, so files and stored logins persist between tests.
 */
package net.ralvoria.cli;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.verify;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import am.ralvoria.utils.variant.id.GenomeVersion;

import net.ralvoria.RalvoRiaClientApplication;
import net.ralvoria.cli.helper.OutputModeContext;
import net.ralvoria.remote.RalvoRiaClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;

import picocli.CommandLine;

import stubs.cloud.CloudStandIn;

/** Every remote job of the command line, through the program's picocli commands, against the cloud stand-in. */
@SpringBootTest(classes = RalvoRiaClientApplication.class, properties = "ralvoria.test.mode=true")
class RemoteCommandsTest {

    /**
     * Temporary root holding the test inputs and the program's config, data and annotations
     * directories; nothing here deletes it.
     */
    static final Path HOME;
    static final CloudStandIn CLOUD;
    /** Where ralvoria.host points: nothing listens there, so each command must take the stand-in from --host. */
    static final String NOWHERE;

    static {
        try {
            HOME = Files.createTempDirectory("remote-commands-test");
            // Port 0 lets the operating system choose a free port, which baseUrl() then reports.
            CLOUD = CloudStandIn.start(0, null, "9.9.9");
            // These credentials are the ones remote appends; the organization name "lab" reappears
            // in the organization and target-file assertions.
            CLOUD.addAccount("tester", "secret", "lab");
            // Binding port 0 yields a free port; closing the socket at once leaves nothing
            // listening on it, so any request sent to NOWHERE fails to connect.
            try (ServerSocket socket = new ServerSocket(0)) {
                NOWHERE = "http://127.0.0.1:" + socket.getLocalPort() + "/cloud/";
            }
        } catch (IOException e) {
            // A static initializer cannot throw a checked IOException, so it is wrapped.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registered before the Spring context starts; the suppliers read static fields that the
     * static block has already set.
     */
    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        registry.add("ralvoria.host", () -> NOWHERE);
        // Removing "/cloud/" from the server URL leaves its root, so GitHub release lookups such
        // as check-for-update reach the same local server.
        registry.add("github.api.base-url", () -> CLOUD.baseUrl().replace("/cloud/", ""));
        registry.add("ralvoria.settings-dir", () -> HOME.resolve("config").toString());
        registry.add("ralvoria.paths.data-dir", () -> HOME.resolve("data").toString());
        registry.add("ralvoria.annotations-dir", () -> HOME.resolve("annotations").toString());
    }

    @AfterAll
    static void stopCloud() {
        CLOUD.stop();
    }

    @Autowired
    RalvoRiaCommand ralvoRiaCommand;
    @Autowired
    CommandLine.IFactory picocliFactory;
    @Autowired
    OutputModeContext outputModeContext;
    /**
     * The real client bean is wrapped, so calls still reach the server, yet verify can check their
     * arguments afterwards.
     */
    @MockitoSpyBean
    RalvoRiaClient ralvoRiaClient;

    /**
     * Overwritten on every run, so it only ever holds the output of the most recent command.
     */
    String out;

    /** Runs the command line as RalvoRiaClientApplication.run joins it, keeping stdout in {@link #out}. */
    private int run(String... args) {
        // The original stream is kept so the finally block can restore it.
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes sure everything printed is already in the buffer when it is read.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            return new CommandLine(ralvoRiaCommand, picocliFactory)
                    .setExpandAtFiles(false)
                    .setCaseInsensitiveEnumValuesAllowed(true)
                    .setExecutionStrategy(parseResult -> {
                        // The top-level RalvoRiaCommand's output mode is copied into the shared
                        // context before RunLast runs the chosen subcommand, so that subcommand
                        // prints in the requested mode.
                        outputModeContext.setMode(((RalvoRiaCommand) parseResult.commandSpec().userObject()).getOutputMode());
                        return new CommandLine.RunLast().execute(parseResult);
                    })
                    .execute(args);
        } finally {
            // Restoring stdout in finally keeps a failing command from leaving System.out
            // redirected; the captured text is then echoed so it still shows in the test log.
            System.setOut(stdout);
            out = buffer.toString(StandardCharsets.UTF_8);
            stdout.print(out);
        }
    }

    /** A remote command as the tester, at the stand-in. */
    private int remote(String... args) {
        // List.of is immutable, so the arguments are copied into a list that can grow.
        List<String> all = new ArrayList<>(List.of(args));
        // The explicit --host overrides the NOWHERE default, so a command that ignores it fails to
        // connect.
        all.addAll(List.of("--host", CLOUD.baseUrl(), "--username", "tester", "--api-key", "secret"));
        return run(all.toArray(String[]::new));
    }

    /**
     * Writes into HOME, replacing any earlier file of the same name.
     */
    private Path file(String name, String content) throws IOException {
        return Files.writeString(HOME.resolve(name), content);
    }

    /**
     * A minimal VCF with one contig and a single A>G variant at position 12345 on chromosome 1.
     */
    private static final String VCF = "##fileformat=VCFv4.2\n##contig=<ID=1,length=248956422>\n"
            + "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\n1\t12345\t.\tA\tG\t50\tPASS\t.\n";

    @Test
    void accountLoginWhoamiConnectAndOrganizations() throws Exception {
        // Login stores the host and credentials, so the whoami call below succeeds with no
        // options.
        assertThat(run("account", "login", "--login", "tester", "--api-key", "secret", "--host", CLOUD.baseUrl())).isZero();
        assertThat(run("account", "whoami")).isZero();
        assertThat(out).contains("\"tester\"");
        // Credentials given on the command line take the place of the stored ones, and a wrong key
        // must produce a non-zero exit.
        assertThat(run("account", "whoami", "--username", "tester", "--api-key", "wrong")).isNotZero();
        assertThat(remote("organization", "list")).isZero();
        assertThat(out).contains("lab (org_");

        // With --config-name device, connect writes ralvoria-device.conf under HOME/config, which
        // the next line reads.
        assertThat(run("account", "connect", "--no-browser", "--host", CLOUD.baseUrl(), "--config-name", "device")).isZero();
        assertThat(Files.readString(HOME.resolve("config/ralvoria-device.conf"))).contains("apiKey=").contains("login=");
    }

    @Test
    void variantAnnotateEchoesTheVariant() {
        // The variant is given as chromosome-position-ref-alt.
        assertThat(remote("variant", "annotate", "--variant", "1-12345-A-G")).isZero();
        assertThat(out).contains("12345").contains("\"G\"");
    }

    @Test
    void pushedDatabasePullsBackAndPassesCheck() throws Exception {
        Path tsv = file("scores.tsv", "chr\tpos\tref\talt\tscore\n1\t100\tA\tG\t7\n");
        String id = "tester/scores:1.0.0";
        assertThat(run("annotation", "create-from-tsv", "--input", tsv.toString(),
                "--owner", "tester", "--name", "scores", "--version", "1.0.0")).isZero();
        // After the push, the local copy is removed, so the following pull has to fetch it back
        // from the server.
        assertThat(remote("annotation", "push", "--id", id)).isZero();
        assertThat(run("annotation", "remove", "--id", id)).isZero();
        assertThat(HOME.resolve("annotations/tester/scores/1.0.0")).doesNotExist();
        // The pull names no version, but check on tester/scores:1.0.0 succeeds, which shows that
        // version was downloaded.
        assertThat(remote("annotation", "pull", "--id", "tester/scores")).isZero();
        assertThat(run("annotation", "check", "--id", id)).isZero();
    }

    @Test
    void sampleCreateUploadsFilesThatListFilesShows() throws Exception {
        Path reads = file("reads.fastq", "@r\nACGT\n+\nIIII\n");
        Path notes = file("notes.txt", "notes");
        assertThat(remote("sample", "create", "--name", "Sample_one", "--experiment-type", "WGS",
                "--input-file", reads.toString(), "--attachment-file", notes.toString())).isZero();
        // The sample id is read from the create output and is needed for list-files.
        Matcher sample = Pattern.compile("smp_\\w+").matcher(out);
        assertThat(sample.find()).isTrue();
        assertThat(remote("sample", "list-files", "--sample", sample.group())).isZero();
        assertThat(out).contains("reads.fastq").contains("notes.txt");
    }

    @Test
    void sampleAnnotateVcfWaitsAndDownloadsTheResult() throws Exception {
        Path vcf = file("blocking.vcf", VCF);
        Path result = HOME.resolve("result.vcf");
        // A poll interval of 0 keeps the wait loop from slowing the test; the command blocks until
        // the job finishes and then writes the output file.
        assertThat(remote("sample", "annotate-vcf", "--input-file", vcf.toString(), "--name", "Variants_one",
                "--poll-interval", "0", "--output", result.toString())).isZero();
        // The result must equal the submitted VCF byte for byte.
        assertThat(result).hasContent(VCF);
    }

    @Test
    void jobStatusThenCancel() throws Exception {
        Path vcf = file("async.vcf", VCF);
        // With --wait=false the command returns after submitting and prints the job id, which the
        // status and cancel calls then use.
        assertThat(remote("sample", "annotate-vcf", "--input-file", vcf.toString(), "--name", "Variants_two",
                "--wait=false")).isZero();
        Matcher job = Pattern.compile("sjob_\\w+").matcher(out);
        assertThat(job.find()).isTrue();
        assertThat(remote("job", "status", job.group())).isZero();
        assertThat(out).contains(job.group() + ": RUNNING");
        // The job is RUNNING before cancel and CANCELLED after it.
        assertThat(remote("job", "cancel", job.group())).isZero();
        assertThat(remote("job", "status", job.group())).isZero();
        assertThat(out).contains("CANCELLED");
    }

    @Test
    void targetFileAddThenList() throws Exception {
        Path bed = file("panel.bed", "chr1\t100\t200\n");
        assertThat(remote("target-file", "add", "--file", bed.toString(), "--organization", "lab")).isZero();
        assertThat(remote("target-file", "list")).isZero();
        assertThat(out).contains("lab").contains("panel.bed");
    }

    @Test
    void checkForUpdateReportsTheNewerRelease() {
        // Needs no host or credentials; the release lookup goes to the github.api.base-url set
        // above.
        assertThat(run("version", "check-for-update")).isZero();
        assertThat(out).contains("A new version is available!");
    }

    @Test
    void vcfAnnotateUsesTheGivenHostForEveryCall() throws Exception {
        // The stored host is one where nothing listens.
        assertThat(run("account", "login", "--login", "tester", "--api-key", "secret", "--host", NOWHERE)).isZero();
        // remote supplies the server URL, so the annotated file can only be written if every
        // request uses --host instead of the stored address.
        Path output = HOME.resolve("annotated.vcf");
        assertThat(remote("vcf", "annotate", "--input-vcf", file("in.vcf", VCF).toString(),
                "--output-vcf", output.toString(), "--genome", "hg38")).isZero();
        assertThat(Files.readString(output)).contains("12345");
    }

    @Test
    void vcfAnnotateCnvNeedsAnOutputAndSendsTheGivenGenome() throws Exception {
        Path vcf = file("cnv.vcf", "##fileformat=VCFv4.2\n##contig=<ID=1,length=248956422>\n"
                + "##INFO=<ID=SVTYPE,Number=1,Type=String,Description=\"SV type\">\n"
                + "##INFO=<ID=END,Number=1,Type=Integer,Description=\"End\">\n"
                + "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\n1\t100000\t.\tN\t<DEL>\t50\tPASS\tSVTYPE=DEL;END=200000\n");
        Path output = HOME.resolve("cnv-annotated.vcf");
        // Without --output-vcf the command exits with picocli's usage code instead of running.
        assertThat(remote("vcf", "annotate-cnv", "--input-vcf", vcf.toString())).isEqualTo(CommandLine.ExitCode.USAGE);
        assertThat(remote("vcf", "annotate-cnv", "--input-vcf", vcf.toString(), "--output-vcf", output.toString(),
                "--genome", "hg19")).isZero();
        assertThat(Files.readString(output)).contains("acmg_score=");
        // The --genome value hg19 reaches the client as GenomeVersion.HG19.
        verify(ralvoRiaClient).annotateCnvs(anyList(), eq(GenomeVersion.HG19), eq(false), eq(true));
    }
}
