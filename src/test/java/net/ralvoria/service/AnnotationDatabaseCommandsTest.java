package net.ralvoria.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.BDDMockito.given;
import static org.mockito.Mockito.verifyNoInteractions;

import am.ralvoria.mapper.BasicMapper;

import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.vcf.VCFFileReader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.ralvoria.cli.AnnotationCommand;
import net.ralvoria.cli.ConfigCommand;
import net.ralvoria.cli.VcfCommand;
import net.ralvoria.cli.helper.AnnotationDatabaseOptionsParser;
import net.ralvoria.cli.helper.ObjectMapperProvider;
import net.ralvoria.cli.helper.OutputModeContext;
import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.config.JLineTerminalConfig;
import net.ralvoria.config.LiftoverProperties;
import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.config.RalvoRiaProperties;
import net.ralvoria.model.hub.AnnotationDatabaseDescription;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.liftover.VariantLiftoverService;
import net.ralvoria.service.liftover.VcfLiftoverTransformer;
import net.ralvoria.service.sqlhelper.VariantListService;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import picocli.CommandLine;

/**
 * The local commands through picocli and the program's own services: annotation databases
 * (create, export/import, copy/check, dump, convert-to-sqlite), `vcf annotate --local-only` with a
 * local database, `vcf summary`, and the saved configuration profiles.
 */
@SpringJUnitConfig
@ExtendWith(OutputCaptureExtension.class)
class AnnotationDatabaseCommandsTest {

    static final Path HOME = createHome();

    @Configuration
    @EnableConfigurationProperties
    @Import({RalvoRiaProperties.class, RalvoRiaPathsProperties.class, LiftoverProperties.class, EnvironmentService.class,
            JLineTerminalConfig.class, ApiConverterImpl.class, DuckDbHelper.class, HashingService.class,
            AnnotationService.class, AnnotationCreatorService.class, OutputModeContext.class, ObjectMapperProvider.class,
            OutputRenderer.class, AnnotationDatabaseOptionsParser.class, FileInputHandler.class, VcfService.class,
            ColumnDescriptionsGenerator.class, VcfTableInitService.class, VariantSplitter.class,
            AnnotationDatabasePlanner.class, ParquetAnnotationService.class, VcfOutputPassService.class,
            VcfAnnotationOutputService.class, LegacyColumnRenamer.class, VcfLiftoverTransformer.class,
            TarService.class, ParquetToSQLiteService.class,
            AnnotationCommand.CreateFromTsv.class, AnnotationCommand.Export.class, AnnotationCommand.Remove.class,
            AnnotationCommand.Import.class, AnnotationCommand.ConvertToSqlite.class, VcfCommand.Annotate.class,
            AnnotationCommand.CreateFromVcf.class, AnnotationCommand.Dump.class, AnnotationCommand.Copy.class,
            AnnotationCommand.Check.class, VcfCommand.Summary.class, ConfigCommand.Save.class,
            ConfigCommand.Load.class, ConfigCommand.ListCmd.class, ConfigCommand.Remove.class})
    static class Config {
        @Bean
        BasicMapper basicMapper() {
            return BasicMapper.INSTANCE;
        }
    }

    // What a local-only run never calls (or, for the version, only prints).
    @MockitoBean
    RalvoRiaClient ralvoRiaClient;
    @MockitoBean
    RemoteAnnotationService remoteAnnotationService;
    @MockitoBean
    AnnotationDownloadService annotationDownloadService;
    @MockitoBean
    VariantListService variantListService;
    @MockitoBean
    GuessReferenceService guessReferenceService;
    @MockitoBean
    VariantLiftoverService variantLiftoverService;
    @MockitoBean
    VersionService versionService;

    @Autowired
    AnnotationCommand.CreateFromTsv createFromTsv;
    @Autowired
    AnnotationCommand.Export export;
    @Autowired
    AnnotationCommand.Remove remove;
    @Autowired
    AnnotationCommand.Import importCommand;
    @Autowired
    AnnotationCommand.ConvertToSqlite convertToSqlite;
    @Autowired
    VcfCommand.Annotate annotate;
    @Autowired
    AnnotationCommand.CreateFromVcf createFromVcf;
    @Autowired
    AnnotationCommand.Dump dump;
    @Autowired
    AnnotationCommand.Copy copy;
    @Autowired
    AnnotationCommand.Check check;
    @Autowired
    VcfCommand.Summary summary;
    @Autowired
    ConfigCommand.Save configSave;
    @Autowired
    ConfigCommand.Load configLoad;
    @Autowired
    ConfigCommand.ListCmd configList;
    @Autowired
    ConfigCommand.Remove configRemove;
    @Autowired
    AnnotationService annotationService;
    @Autowired
    EnvironmentService environmentService;
    @Autowired
    ObjectMapperProvider objectMapperProvider;

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        registry.add("ralvoria.settings-dir", () -> HOME.resolve("config").toString());
        registry.add("ralvoria.annotations-dir", () -> HOME.resolve("annotations").toString());
    }

    /** A variant-keyed database tester/NAME:1.0.0 with chr1:100 A>G (7) and the chrX deletion CT>C (8). */
    private String createDatabase(String name) throws IOException {
        Path tsv = HOME.resolve(name + ".tsv");
        Files.writeString(tsv, "chr\tpos\tref\talt\tscore\n1\t100\tA\tG\t7\nX\t5\tCT\tC\t8\n");
        assertThat(new CommandLine(createFromTsv).execute("--input", tsv.toString(),
                "--owner", "tester", "--name", name, "--version", "1.0.0")).isZero();
        return "tester/" + name + ":1.0.0";
    }

    @Test
    void exportedDatabaseImportsBackIdenticalAndPassesCheck() throws Exception {
        String id = createDatabase("exported");
        Path dbPath = annotationService.getDbPath(AnnotationDatabaseIdentifier.parse(id));
        Path original = HOME.resolve("original");
        FileUtils.copyDirectory(dbPath.toFile(), original.toFile());

        Path tar = HOME.resolve("exported.tar");
        assertThat(new CommandLine(export).execute("--id", id, "--output-tar", tar.toString())).isZero();
        assertThat(new CommandLine(remove).execute("--id", id)).isZero();
        assertThat(dbPath).doesNotExist();
        assertThat(new CommandLine(importCommand).execute("--input-tar", tar.toString())).isZero();

        assertThat(relativeFiles(dbPath)).isEqualTo(relativeFiles(original)).contains("description.toml");
        for (String file : relativeFiles(original)) {
            assertThat(Files.mismatch(original.resolve(file), dbPath.resolve(file))).as(file).isEqualTo(-1L);
        }
        assertThat(annotationService.check(AnnotationDatabaseIdentifier.parse(id)).isCorrect()).isTrue();
    }

    @Test
    void convertedRowsAreReadableFromTheSqliteFile() throws Exception {
        String id = createDatabase("converted");
        assertThat(new CommandLine(convertToSqlite).execute("--id", id, "--table-name", "scores")).isZero();

        Path sqlite = HOME.resolve("annotations/tester/converted/1.0.0/sqlite/scores.sqlite");
        List<String> rows = new ArrayList<>();
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + sqlite);
             ResultSet rs = conn.createStatement().executeQuery(
                     "SELECT _seq, _pos, _del, _ins, score FROM scores ORDER BY _seq")) {
            while (rs.next()) {
                rows.add(rs.getString(1) + ":" + rs.getInt(2) + ":" + rs.getInt(3) + ":" + rs.getString(4) + "=" + rs.getLong(5));
            }
        }
        assertThat(rows).containsExactly("1:99:1:G=7", "X:5:1:=8");
        // Without --force an existing conversion is kept.
        assertThat(new CommandLine(convertToSqlite).execute("--id", id, "--table-name", "scores")).isNotZero();
    }

    @Test
    void localVariantDatabaseAnnotatesMatchingVariantsOnly() throws Exception {
        given(versionService.getCurrentVersion()).willReturn("test");
        String id = createDatabase("scores");
        Path vcf = HOME.resolve("in.vcf");
        Files.writeString(vcf, """
                ##fileformat=VCFv4.2
                ##contig=<ID=1,length=248956422>
                ##contig=<ID=X,length=156040895>
                #CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO
                1\t100\t.\tA\tG\t50\tPASS\t.
                1\t100\t.\tA\tT\t50\tPASS\t.
                X\t5\t.\tCT\tC\t50\tPASS\t.
                """);
        Path out = HOME.resolve("out.vcf");
        List<Path> runDirectoriesBefore = runDirectories();
        assertThat(new CommandLine(annotate).execute("--input-vcf", vcf.toString(), "--output-vcf", out.toString(),
                "--genome", "HG38", "--local-only", "--annotations", id)).isZero();
        // The run's own temporary directory and database are gone.
        assertThat(runDirectories()).isSubsetOf(runDirectoriesBefore);

        try (VCFFileReader reader = new VCFFileReader(out, false)) {
            assertThat(reader.getFileHeader().getInfoHeaderLine("score_scores")).isNotNull();
            List<VariantContext> variants = reader.iterator().toList();
            assertThat(variants).extracting(v -> v.getAttributeAsString("score_scores", null))
                    .containsExactly("7", null, "8");
        }
    }

    private static List<Path> runDirectories() throws IOException {
        try (Stream<Path> files = Files.list(Path.of(System.getProperty("java.io.tmpdir")))) {
            return files.filter(f -> f.getFileName().toString().startsWith("gnb_")).toList();
        }
    }

    @Test
    void splitMultiallelicRecordKeepsEachSamplesCall() throws Exception {
        given(versionService.getCurrentVersion()).willReturn("test");
        Path vcf = HOME.resolve("multi.vcf");
        Files.writeString(vcf, """
                ##fileformat=VCFv4.2
                ##contig=<ID=1,length=248956422>
                ##FORMAT=<ID=GT,Number=1,Type=String,Description="Genotype">
                #CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tS1\tS2\tS3\tS4
                1\t100\t.\tA\tC,T\t50\tPASS\t.\tGT\t2/2\t0/0\t./.\t1|2
                """);
        Path out = HOME.resolve("multi.out.vcf");
        assertThat(new CommandLine(annotate).execute("--input-vcf", vcf.toString(), "--output-vcf", out.toString(),
                "--genome", "HG38", "--local-only")).isZero();

        assertThat(Files.readAllLines(out).stream().filter(l -> !l.startsWith("#"))
                .map(l -> String.join(" ", List.of(l.split("\t")).subList(4, 13))))
                .containsExactly("C 50 PASS . GT 0/0 0/0 ./. 1|0", "T 50 PASS . GT 1/1 0/0 ./. 0|1");
    }

    @Test
    void omitBaseAnnotationRunsWithoutTheCloud() throws Exception {
        given(versionService.getCurrentVersion()).willReturn("test");
        Path vcf = HOME.resolve("omit.vcf");
        Files.writeString(vcf, "##fileformat=VCFv4.2\n#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\n1\t100\t.\tA\tG\t50\tPASS\t.\n");
        assertThat(new CommandLine(annotate).execute("--input-vcf", vcf.toString(), "--output-vcf",
                HOME.resolve("omit.out.vcf").toString(), "--genome", "HG38", "--omit-base-annotation")).isZero();
        verifyNoInteractions(remoteAnnotationService);
    }

    @Test
    @DirtiesContext // the command is a singleton here and keeps its --outdir
    void databaseCreatedIntoAnOutdirIsDescribedThere() throws Exception {
        Path vcf = HOME.resolve("outdir.vcf");
        Files.writeString(vcf, """
                ##fileformat=VCFv4.2
                ##INFO=<ID=DP,Number=1,Type=Integer,Description="Read depth">
                #CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO
                1\t100\t.\tA\tG\t50\tPASS\tDP=7
                """);
        Path outdir = HOME.resolve("elsewhere");
        assertThat(new CommandLine(createFromVcf).execute("--input-vcf", vcf.toString(), "--owner", "tester",
                "--name", "outdir", "--version", "1.0.0", "--columns", "DP", "--outdir", outdir.toString())).isZero();
        assertThat(annotationService.checkDbCorrectness(outdir.resolve("tester/outdir/1.0.0")).isCorrect()).isTrue();
    }

    @Test
    void checkFailsWhenADeclaredFileIsMissing() throws Exception {
        String id = createDatabase("missing");
        Path dbPath = annotationService.getDbPath(AnnotationDatabaseIdentifier.parse(id));
        Files.delete(dbPath.resolve(relativeFiles(dbPath).stream().filter(f -> f.endsWith(".parquet")).findFirst().orElseThrow()));
        assertThat(new CommandLine(check).execute("--id", id)).isEqualTo(1);
    }

    @Test
    void tsvColumnsAreRenamedWithoutAType() throws Exception {
        Path tsv = HOME.resolve("renamed.tsv");
        Files.writeString(tsv, "chrom\tposition\tref\talt\tscore\n1\t100\tA\tG\t7\n");
        assertThat(new CommandLine(createFromTsv).execute("--input", tsv.toString(), "--owner", "tester",
                "--name", "renamed", "--version", "1.0.0", "--columns", "chrom/chr", "position/pos")).isZero();
        assertThat(new CommandLine(check).execute("--id", "tester/renamed:1.0.0")).isZero();
    }

    @Test
    void vcfDatabaseKeepsItsDescriptionAndMissingInfoAsNullThroughDumpAndCopy() throws Exception {
        Path vcf = HOME.resolve("db.vcf");
        Files.writeString(vcf, """
                ##fileformat=VCFv4.2
                ##INFO=<ID=DP,Number=1,Type=Integer,Description="Read depth">
                ##INFO=<ID=AF,Number=1,Type=Float,Description="Allele frequency">
                #CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO
                1\t100\t.\tA\tG\t50\tPASS\tDP=7;AF=0.5
                1\t200\t.\tC\tT\t50\tPASS\tAF=0.25
                """);
        assertThat(new CommandLine(createFromVcf).execute("--input-vcf", vcf.toString(), "--owner", "tester",
                "--name", "fromvcf", "--version", "1.0.0", "--columns", "DP", "AF", "--species", "mus_musculus",
                "--genome", "GRCm39", "--title", "Mouse depths")).isZero();
        AnnotationDatabaseIdentifier id = AnnotationDatabaseIdentifier.parse("tester/fromvcf:1.0.0");
        AnnotationDatabaseDescription description = annotationService.getDatabaseDescription(id, false);
        assertThat(List.of(description.getSpecies(), description.getGenome(), description.getTitle()))
                .containsExactly("mus_musculus", "GRCm39", "Mouse depths");

        Path tsv = HOME.resolve("fromvcf.tsv");
        assertThat(new CommandLine(dump).execute("--id", "tester/fromvcf:1.0.0", "--output-tsv", tsv.toString())).isZero();
        assertThat(Files.readAllLines(tsv)).containsExactlyInAnyOrder(
                "_pos\t_del\t_ins\tDP\tAF\t_seq", "99\t1\tG\t7\t0.5\t1", "199\t1\tT\t\t0.25\t1");

        assertThat(new CommandLine(copy).execute("--source-id", "tester/fromvcf:1.0.0",
                "--target-id", "tester/copied:2.0.0")).isZero();
        assertThat(new CommandLine(check).execute("--id", "tester/copied:2.0.0")).isZero();
        assertThat(annotationService.getDatabaseDescription(AnnotationDatabaseIdentifier.parse("tester/copied:2.0.0"), false))
                .extracting(AnnotationDatabaseDescription::getName, AnnotationDatabaseDescription::getVersion)
                .containsExactly("copied", "2.0.0");
    }

    @Test
    void regionDatabaseAnnotatesVariantsInsideTheRegionOfASitesOnlyVcfAsTsv() throws Exception {
        given(versionService.getCurrentVersion()).willReturn("test");
        Path regions = HOME.resolve("regions.tsv");
        Files.writeString(regions, "chr\tstart\tend\tlabel\nchr1\t50\t150\tinside\n");
        assertThat(new CommandLine(createFromTsv).execute("--input", regions.toString(), "--database-type", "REGION",
                "--owner", "tester", "--name", "regions", "--version", "1.0.0")).isZero();
        Path vcf = HOME.resolve("sites.vcf");
        Files.writeString(vcf, """
                ##fileformat=VCFv4.2
                ##contig=<ID=1,length=248956422>
                #CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO
                1\t100\t.\tA\tG\t50\tPASS\t.
                1\t500\t.\tC\tT\t50\tPASS\t.
                """);
        Path out = HOME.resolve("sites.tsv");
        assertThat(new CommandLine(annotate).execute("--input-vcf", vcf.toString(), "--output-tsv", out.toString(),
                "--genome", "HG38", "--local-only", "--annotations", "tester/regions:1.0.0")).isZero();

        List<String> lines = Files.readAllLines(out);
        int label = List.of(lines.get(0).split("\t")).indexOf("label_regions");
        assertThat(label).isNotNegative();
        assertThat(lines.subList(1, lines.size())).extracting(l -> l.split("\t", -1)[label])
                .containsExactly("inside", "");
    }

    @Test
    void transcriptRangeDatabaseIsCreated() throws Exception {
        Path tsv = HOME.resolve("ranges.tsv");
        Files.writeString(tsv, "transcript_id\taastart\taaend\tdomain\nENST0001\t10\t40\tkinase\n");
        assertThat(new CommandLine(createFromTsv).execute("--input", tsv.toString(), "--database-type", "TRANSCRIPT_RANGE",
                "--owner", "tester", "--name", "ranges", "--version", "1.0.0")).isZero();
        assertThat(new CommandLine(check).execute("--id", "tester/ranges:1.0.0")).isZero();
    }

    @Test
    void summaryPrintsTheVcfStatisticsAsJson(CapturedOutput output) throws Exception {
        Path vcf = HOME.resolve("summary.vcf");
        Files.writeString(vcf, """
                ##fileformat=VCFv4.2
                ##INFO=<ID=DP,Number=1,Type=Integer,Description="Read depth">
                ##FORMAT=<ID=GT,Number=1,Type=String,Description="Genotype">
                #CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tS1
                1\t100\t.\tA\tG,T\t50\tPASS\tDP=3;XX=1\tGT\t1/2
                1\t200\t.\tC\tT\t50\tPASS\tDP=4\tGT\t0/1
                """);
        assertThat(new CommandLine(summary).execute("--input-vcf", vcf.toString())).isZero();
        String out = output.getOut();
        var json = objectMapperProvider.getObjectMapperPretty().readTree(out.substring(out.lastIndexOf("\n{") + 1));
        assertThat(json.get("variantCount").asLong()).isEqualTo(3);
        assertThat(json.get("entriesCount").asLong()).isEqualTo(2);
        assertThat(json.get("hasMultiallelicVariants").asBoolean()).isTrue();
        assertThat(json.get("missingInfoFields").toString()).isEqualTo("[\"XX\"]");
        assertThat(json.get("sampleNames").toString()).isEqualTo("[\"S1\"]");
    }

    @Test
    void savedProfileIsListedByNameLoadedAndRemoved(CapturedOutput output) throws Exception {
        environmentService.login("saved", "secret", "https://saved.example/", false);
        assertThat(new CommandLine(configSave).execute("--name", "prod")).isZero();
        assertThat(new CommandLine(configList).execute()).isZero();
        assertThat(output.getOut()).contains("  - prod (ralvoria-prod.conf)");

        environmentService.login("other", "key", "https://other.example/", false);
        assertThat(new CommandLine(configLoad).execute("--name", "prod")).isZero();
        assertThat(environmentService.getConfig().getLogin()).isEqualTo("saved");
        assertThat(environmentService.getHost()).isEqualTo("https://saved.example/");

        assertThat(new CommandLine(configRemove).execute("--name", "prod")).isZero();
        assertThat(HOME.resolve("config/ralvoria-prod.conf")).doesNotExist();
        assertThat(environmentService.listSavedConfigurations()).isEmpty();
    }

    private static List<String> relativeFiles(Path dir) throws IOException {
        try (Stream<Path> walk = Files.walk(dir)) {
            return walk.filter(Files::isRegularFile).map(p -> dir.relativize(p).toString()).sorted().toList();
        }
    }

    private static Path createHome() {
        try {
            return Files.createTempDirectory("annotation-database-test");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
