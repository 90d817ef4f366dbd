/*
 * Defines the picocli "vcf" command group, whose nested subcommands are Spring prototype beans
 * that picocli fills with parsed options before calling them. "annotate" first writes auth
 * settings into the environment service and optionally reads a classification config. It then
 * opens the input and output handles, turns each local annotation spec into validated database
 * options (pulling missing databases), and hands one argument object to VcfService, returning 0
 * only when the service answers "OK". "annotate-cnv" follows the same path with a narrower
 * argument set, "summary" and "guess-reference" wrap single service calls, and
 * "benchmark-materialize" plans columns from a VCF header, starts materialization and polls a
 * shared status object once per second to print throughput.
 */
package net.ralvoria.cli;

import am.ralvoria.classifier.config.AcmgCriteriaConfigCarrier;
import am.ralvoria.utils.variant.id.GenomeVersion;

import htsjdk.variant.vcf.VCFFileReader;
import htsjdk.variant.vcf.VCFHeader;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.AnnotateDatabaseField;
import net.ralvoria.cli.helper.AnnotationDatabaseOptions;
import net.ralvoria.cli.helper.AnnotationDatabaseOptionsParseResult;
import net.ralvoria.cli.helper.AnnotationDatabaseOptionsParser;
import net.ralvoria.cli.helper.IdentifierCarrier;
import net.ralvoria.cli.helper.ObjectMapperProvider;
import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.cli.helper.VcfAnnotationArguments;
import net.ralvoria.cli.helper.VcfCnvAnnotationArguments;
import net.ralvoria.cli.mixin.AuthMixin;
import net.ralvoria.cli.mixin.BaseAnnotationMixin;
import net.ralvoria.exception.InvalidArgumentException;
import net.ralvoria.model.hub.AnnotationColumnDescription;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.service.AnnotationDownloadService;
import net.ralvoria.service.AnnotationService;
import net.ralvoria.service.CnvService;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.FileInputHandler;
import net.ralvoria.service.GuessReferenceService;
import net.ralvoria.service.VcfService;
import net.ralvoria.service.VcfTableInitService;
import net.ralvoria.service.model.AnnotationDatabaseInfo;
import net.ralvoria.service.model.VcfFileInfo;
import net.ralvoria.service.vcfbrowser.VcfColumnPlanner;
import net.ralvoria.service.vcfbrowser.VcfFormatExtractionPlan;
import net.ralvoria.service.vcfbrowser.VcfInfoExtractionPlan;
import net.ralvoria.service.vcfbrowser.VcfMaterializationInput;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationState;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;
import net.ralvoria.service.vcfbrowser.VcfTableColumn;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import picocli.CommandLine;

import tools.jackson.core.JacksonException;

/**
 * The classes listed as subcommands are the only ones reachable under "vcf"; running "vcf" with
 * none of them falls through to run.
 */
@CommandLine.Command(
        name = "vcf",
        description = "Annotate and inspect VCF files.",
        subcommands = {
                VcfCommand.Annotate.class,
                VcfCommand.AnnotateCnv.class,
                VcfCommand.Summary.class,
                VcfCommand.GuessReference.class,
                VcfCommand.BenchmarkMaterialize.class,
        }
)
@Component
public class VcfCommand implements Runnable {

    // Injected by picocli with this command's own model, so run can print usage without knowing
    // the subcommand list.
    @CommandLine.Spec
    CommandLine.Model.CommandSpec spec;

    @Override
    public void run() {
        // With no subcommand given, help text goes to standard output instead of an error being
        // raised.
        spec.commandLine().usage(System.out);
    }

    // -----------------------------------------------------------------------
    // vcf annotate
    // -----------------------------------------------------------------------

    @Slf4j
    @Component
    @Scope("prototype")
    @CommandLine.Command(name = "annotate", description = "Annotate a VCF file. Input and output can be local file paths or HTTP(S) URLs (presigned S3 for output).")
    @RequiredArgsConstructor
    public static class Annotate implements Callable<Integer> {

        /**
         * Final fields are filled through the Lombok-generated constructor, so each prototype
         * instance gets its services from Spring while picocli sets the option fields afterwards.
         */
        private final VcfService vcfService;
        private final ObjectMapperProvider objectMapperProvider;
        private final EnvironmentService environmentService;
        private final AnnotationDatabaseOptionsParser annotationDatabaseOptionsParser;
        private final AnnotationService annotationService;
        private final AnnotationDownloadService annotationDownloadService;
        private final FileInputHandler fileInputHandler;
        private final OutputRenderer renderer;

        /**
         * Mixins add the shared auth options and the base-annotation switches read later as
         * base.useEnsembl, base.omitAcmg and so on.
         */
        @CommandLine.Mixin AuthMixin auth;
        @CommandLine.Mixin BaseAnnotationMixin base;

        @CommandLine.Option(names = "--input-vcf", required = true, description = "Input VCF file path or HTTP(S) URL to download.")
        String inputVcfPath;

        @CommandLine.Option(names = "--output-vcf", description = "Output annotated VCF file path or presigned S3 URL for PUT upload.")
        String outputVcfPath;

        @CommandLine.Option(names = "--output-tsv", description = "Output path in TSV format or presigned S3 URL for PUT upload.")
        String outputTsvPath;

        @CommandLine.Option(names = "--output-xlsx", description = "Output path in XLSX format or presigned S3 URL for PUT upload.")
        String outputXlsxPath;

        @CommandLine.Option(names = "--output-json", description = "Output path in JSON format or presigned S3 URL for PUT upload.")
        String outputJsonPath;

        @CommandLine.Option(names = "--output-parquet", description = "Output path in Parquet format or presigned S3 URL for PUT upload.")
        String outputParquetPath;

        @CommandLine.Option(names = "--genome", description = "Genome version (e.g. hg38). Guessed automatically when omitted.")
        GenomeVersion genome;

        /**
         * Passed to the arguments unchanged; nothing in this class checks it against the limit
         * named in the description.
         */
        @CommandLine.Option(names = "--batch-size", defaultValue = "990", description = "Number of variants per remote annotation batch. Must be ≤ 1000.")
        int batchSize;

        @CommandLine.Option(names = "--legacy-csq-vep-style", description = "Use legacy VEP style for CSQ annotations.")
        boolean legacyCsqVepStyle;

        /**
         * Stays null when the option is absent, which is why later code tests it with
         * CollectionUtils rather than calling isEmpty directly.
         */
        @CommandLine.Option(names = "--annotations", arity = "0..*", description = "RalvoRia Hub annotations stored locally to apply. Format: owner/name:version (optionally with ?fields=f1;f2&suffix=_x).")
        ArrayList<String> annotationsInput;

        @CommandLine.Option(names = "--variants-list", arity = "0..*", description = "Variant list identifiers. Format: owner/name:version.")
        ArrayList<String> variantsListsInput;

        /**
         * Combined with base.omitBasic when localOnly is computed, so either switch alone makes
         * the run local-only.
         */
        @CommandLine.Option(names = "--omit-base-annotation", description = "Skip remote base annotation (ACMG, GnomAD, ClinVar, consequences). Use local annotations only.")
        boolean omitBaseAnnotation;

        /**
         * Defaults to an empty string, so the isNotBlank check skips config loading when the
         * option is not given.
         */
        @CommandLine.Option(names = "--classification-config", defaultValue = "", description = "Path to a JSON file with custom ACMG/AMP criteria classification configuration.")
        String classificationConfig;

        @CommandLine.Option(names = "--endpoint", defaultValue = "api-public/v1/variants-with-config", description = "Override the API endpoint path.", hidden = true)
        String endpoint;

        @CommandLine.Option(names = "--low-memory", description = "Use windowed join strategy for local parquet annotations to keep peak memory bounded. Off by default.")
        boolean lowMemory;

        @CommandLine.Option(names = "--gnb", description = "Include the GNB INFO field in the output: RalvoRia annotations enriched with exon rank. Off by default.")
        boolean includeGnb;

        @CommandLine.Option(names = "--lift-to-hg38", description = "Lift a non-hg38 input (hg19) to hg38 -- coordinates, REF/ALT, and every sample's genotype/AD/PL -- before annotating and before any output is written. Only applies when the source build is confidently known (explicit --genome or VCF header); off by default.")
        boolean liftToHg38;

        @Override
        public Integer call() throws Exception {
            // Started before auth setup and any annotation download, so the logged duration covers
            // those steps as well as the service call.
            final StopWatch stopWatch = StopWatch.createStarted();

            // The profile is written into the environment first and explicit overrides second, so
            // whatever is applied last is what the resolve calls below read back.
            auth.applyProfileTo(environmentService);
            auth.applyOverridesTo(environmentService);

            // Only a warning: the parquet output is still resolved and its path still passed to
            // the arguments below.
            if (StringUtils.isNotBlank(outputParquetPath)) {
                renderer.warn("--output-parquet is not currently supported and will be ignored — no parquet file will be written.");
            }

            if (!omitBaseAnnotation && CollectionUtils.isNotEmpty(annotationsInput)) {
                log.info("Base annotation is enabled (--omit-base-annotation not set). RalvoRia server will be contacted for ACMG, CSQ, and more.");
            }

            // Stays null when no config path is given, and the null is passed on as the ACMG
            // criteria config.
            AcmgCriteriaConfigCarrier classificationConfigCarrier = null;
            if (StringUtils.isNotBlank(classificationConfig)) {
                File classificationConfigFile = new File(classificationConfig);
                if (!classificationConfigFile.exists()) {
                    throw new InvalidArgumentException("Classification config file does not exist: " + classificationConfig);
                }
                // Only Jackson parse failures are turned into an InvalidArgumentException; other
                // exceptions from the read propagate unchanged.
                try {
                    classificationConfigCarrier = objectMapperProvider.getObjectMapperPretty().readValue(classificationConfigFile, AcmgCriteriaConfigCarrier.class);
                } catch (JacksonException e) {
                    throw new InvalidArgumentException("Classification config file is not valid JSON: " + classificationConfig);
                }
            }

            // The input handle stays open for the whole annotation and is closed only after the
            // nested block ends, so the local file it yields is valid while VcfService reads it by
            // absolute path.
            try (FileInputHandler.FileInputResult inputResult = fileInputHandler.resolveInput(inputVcfPath)) {
                File inputVcfFile = inputResult.getFile();

                // Each output handle is resolved only when its option was given; a null resource
                // is allowed in try-with-resources and is simply not closed, and every non-null
                // handle is closed after annotateVcf returns.
                try (
                        FileInputHandler.FileOutputResult outputVcfResult   = outputVcfPath != null ? fileInputHandler.resolveOutput(outputVcfPath) : null;
                        FileInputHandler.FileOutputResult outputTsvResult   = outputTsvPath != null ? fileInputHandler.resolveOutput(outputTsvPath) : null;
                        FileInputHandler.FileOutputResult outputXlsxResult  = outputXlsxPath != null ? fileInputHandler.resolveOutput(outputXlsxPath) : null;
                        FileInputHandler.FileOutputResult outputJsonResult  = outputJsonPath != null ? fileInputHandler.resolveOutput(outputJsonPath) : null;
                        FileInputHandler.FileOutputResult outputParquetResult = outputParquetPath != null ? fileInputHandler.resolveOutput(outputParquetPath) : null
                ) {
                    // --- Build AnnotationDatabaseOptions from local annotations ---
                    final List<AnnotationDatabaseOptions> annotationDatabaseOptions = new ArrayList<>();
                    // Specs are processed one by one in command-line order, and the first invalid
                    // or unavailable one aborts the whole command before any annotation runs.
                    if (CollectionUtils.isNotEmpty(annotationsInput)) {
                        for (String annotationInput : annotationsInput) {
                            // The parse result carries the database identifier, the optional field
                            // map with renames, and the optional suffix.
                            AnnotationDatabaseOptionsParseResult adopr = annotationDatabaseOptionsParser.parse(annotationInput);
                            AnnotationDatabaseIdentifier identifier = adopr.getIdentifier();

                            // A missing database is pulled once and then checked again; if it is
                            // still absent after the pull, the command fails instead of annotating
                            // without it.
                            if (!annotationService.exists(identifier)) {
                                log.info("Annotation not found locally, downloading: {}", identifier);
                                annotationDownloadService.pull(identifier);
                                if (!annotationService.exists(identifier)) {
                                    throw new RuntimeException("Annotation database does not exist locally: " + identifier);
                                }
                            }

                            // Column metadata from describe drives both the default field
                            // selection and the lookup of each field's column description.
                            AnnotationDatabaseInfo databaseInfo = annotationService.describe(identifier);
                            AnnotationDatabaseOptions annotationDatabaseOption = new AnnotationDatabaseOptions()
                                    .setAnnotationIdentifier(identifier)
                                    .setDatabaseInfo(databaseInfo);

                            List<AnnotateDatabaseField> fields;
                            // With no explicit fields, every column whose name does not start with
                            // an underscore is taken without renaming; for example, columns id,
                            // _rowid and score give the fields id and score.
                            if (MapUtils.isEmpty(adopr.getFieldsMap())) {
                                fields = databaseInfo.getColumns().stream()
                                        .filter(c -> !c.getName().startsWith("_"))
                                        .map(column -> {
                                            AnnotationColumnDescription col = databaseInfo.getColumns().stream()
                                                    .filter(f -> f.getName().equals(column.getName()))
                                                    .findFirst().orElse(null);
                                            return new AnnotateDatabaseField().setName(column.getName()).setAnnotationColumnDescription(col);
                                        })
                                        .toList();
                            } else {
                                // With explicit fields, the order follows the map's values, and a
                                // name that matches no column gets a null column description here
                                // rather than an error.
                                fields = adopr.getFieldsMap().values().stream()
                                        .map(field -> {
                                            AnnotationColumnDescription col = databaseInfo.getColumns().stream()
                                                    .filter(f -> f.getName().equals(field.getName()))
                                                    .findFirst().orElse(null);
                                            return new AnnotateDatabaseField().setName(field.getName()).setRename(field.getRename()).setAnnotationColumnDescription(col);
                                        })
                                        .toList();
                            }
                            annotationDatabaseOption.setFields(fields);
                            // Without an explicit suffix, an underscore plus the identifier's name
                            // is used; for example, a database named gnomad gets the suffix
                            // "_gnomad".
                            annotationDatabaseOption.setSuffix(adopr.getSuffix() != null ? adopr.getSuffix() : "_" + identifier.getName());

                            // Bean Validation runs on each fully assembled option, with a fresh
                            // default validator factory built for every spec.
                            Set<ConstraintViolation<AnnotationDatabaseOptions>> violations = Validation.buildDefaultValidatorFactory()
                                    .getValidator().validate(annotationDatabaseOption);
                            if (!violations.isEmpty()) {
                                StringBuilder sb = new StringBuilder();
                                // Every violation is joined into one message as "path message; ",
                                // so the user sees all problems of that spec at once rather than
                                // only the first.
                                violations.forEach(v -> sb.append(v.getPropertyPath()).append(" ").append(v.getMessage()).append("; "));
                                throw new InvalidArgumentException("Annotation database option is not valid: " + sb);
                            }
                            // Options are collected in the same order as the --annotations
                            // entries.
                            annotationDatabaseOptions.add(annotationDatabaseOption);
                        }
                    }

                    // --- Variant lists ---
                    List<IdentifierCarrier> variantLists = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(variantsListsInput)) {
                        // Each variant-list string is wrapped as given, and no format check
                        // happens here.
                        variantsListsInput.forEach(v -> variantLists.add(new IdentifierCarrier(v)));
                    }

                    // All CLI state is gathered into one argument object: local-only is set when
                    // either omitBasic or omitBaseAnnotation is on, custom annotations are always
                    // an empty list, the progress bar is off, and credentials are resolved from
                    // the environment that was updated above.
                    VcfAnnotationArguments arguments = new VcfAnnotationArguments()
                            .setInputVcfPath(inputVcfFile.getAbsolutePath())
                            .setOutputVcfPath(outputVcfResult != null ? outputVcfResult.getPath() : null)
                            .setGenome(genome)
                            .setOutputXlsxPath(outputXlsxResult != null ? outputXlsxResult.getPath() : null)
                            .setOutputTsvPath(outputTsvResult != null ? outputTsvResult.getPath() : null)
                            .setOutputJsonPath(outputJsonResult != null ? outputJsonResult.getPath() : null)
                            .setOutputParquetPath(outputParquetResult != null ? outputParquetResult.getPath() : null)
                            .setUseEnsembl(base.useEnsembl)
                            .setUseRefseq(base.useRefseq)
                            .setFlattenConsequences(base.flattenConsequences)
                            .setBatchSize(batchSize)
                            .setUsername(auth.resolveUsername(environmentService))
                            .setApiKey(auth.resolveApiKey(environmentService))
                            .setHost(auth.resolveHost(environmentService))
                            .setAnnotationDatabaseOptions(annotationDatabaseOptions)
                            .setEndpoint(endpoint)
                            .setOmitAcmg(base.omitAcmg)
                            .setOmitCsq(base.omitCsq)
                            .setOmitBasic(base.omitBasic)
                            .setOmitAdvanced(base.omitAdvanced)
                            .setOmitNormalization(base.omitNormalization)
                            .setLocalOnly(base.omitBasic || omitBaseAnnotation)
                            .setCustomAnnotations(List.of())
                            .setLegacyCsqVepStyle(legacyCsqVepStyle)
                            .setAcmgCriteriaConfig(classificationConfigCarrier)
                            .setVariantLists(variantLists)
                            .setProgressBar(false)
                            .setLowMemory(lowMemory)
                            .setIncludeGnb(includeGnb)
                            .setLiftToHg38(liftToHg38);

                    // The service reports its outcome as a string; only the exact text "OK" counts
                    // as success, and any other value, including null, is printed as the failure
                    // reason.
                    String msg = vcfService.annotateVcf(arguments);
                    log.info("Took {} seconds.", stopWatch.getTime(TimeUnit.SECONDS));
                    // The exit code is 0 for success and 1 otherwise, and picocli returns it to
                    // the caller of the command.
                    if ("OK".equals(msg)) {
                        renderer.ok("Annotation completed successfully.");
                        return 0;
                    } else {
                        renderer.error("Annotation failed: " + msg);
                        return 1;
                    }
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // vcf annotate-cnv
    // -----------------------------------------------------------------------

    @Slf4j
    @Component
    @Scope("prototype")
    @CommandLine.Command(name = "annotate-cnv", description = "Annotate structural variants (CNVs) in a VCF file.")
    @RequiredArgsConstructor
    public static class AnnotateCnv implements Callable<Integer> {

        /**
         * The four final fields are injected the same way as in annotate; this command has no
         * base-annotation mixin and no local annotation support.
         */
        private final CnvService cnvService;
        private final FileInputHandler fileInputHandler;
        private final OutputRenderer renderer;
        private final EnvironmentService environmentService;

        @CommandLine.Mixin AuthMixin auth;

        @CommandLine.Option(names = "--input-vcf", required = true, description = "Input VCF file path or HTTP(S) URL.")
        String inputVcfPath;

        @CommandLine.Option(names = "--output-vcf", required = true, description = "Output annotated VCF file path or presigned S3 URL.")
        String outputVcfPath;

        @CommandLine.Option(names = "--genome", description = "Genome version (e.g. hg38). Guessed automatically when omitted.")
        GenomeVersion genome;

        @CommandLine.Option(names = "--batch-size", defaultValue = "990", description = "Number of variants per remote annotation batch. Must be ≤ 1000.")
        int batchSize;

        @Override
        public Integer call() throws Exception {
            final StopWatch stopWatch = StopWatch.createStarted();

            // Profile then overrides, in the same order as annotate, so CnvService reads its
            // settings from the environment service.
            auth.applyProfileTo(environmentService);
            // Explicit auth overrides are applied to the environment, as in annotate.
            // No credentials are passed in the CNV arguments.
            auth.applyOverridesTo(environmentService);

            // The input handle wraps the nested output block, so the input is closed only after
            // the CNV service returns.
            try (FileInputHandler.FileInputResult inputResult = fileInputHandler.resolveInput(inputVcfPath)) {
                File inputVcfFile = inputResult.getFile();

                try (FileInputHandler.FileOutputResult outputVcfResult = outputVcfPath != null ? fileInputHandler.resolveOutput(outputVcfPath) : null) {

                    // Only the two paths, the genome and the batch size reach the CNV service;
                    // when --genome is omitted, the null value is passed through.
                    VcfCnvAnnotationArguments arguments = new VcfCnvAnnotationArguments()
                            .setInputVcfPath(inputVcfFile.getAbsolutePath())
                            .setOutputVcfPath(outputVcfResult != null ? outputVcfResult.getPath() : null)
                            .setGenome(genome)
                            .setBatchSize(batchSize);

                    // Same result convention as annotate: only the exact text "OK" yields exit
                    // code 0.
                    String msg = cnvService.annotateVcf(arguments);
                    log.info("Took {} seconds.", stopWatch.getTime(TimeUnit.SECONDS));
                    if ("OK".equals(msg)) {
                        renderer.ok("Annotation completed successfully.");
                        return 0;
                    } else {
                        renderer.error("Annotation failed: " + msg);
                        return 1;
                    }
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // vcf summary
    // -----------------------------------------------------------------------

    @Slf4j
    @Component
    @Scope("prototype")
    @CommandLine.Command(name = "summary", description = "Print statistics about a VCF file.")
    @RequiredArgsConstructor
    public static class Summary implements Callable<Integer> {

        /**
         * A summary is produced by table initialisation alone, with no auth or network setup in
         * this command.
         */
        private final VcfTableInitService vcfTableInitService;
        private final ObjectMapperProvider objectMapperProvider;
        private final OutputRenderer renderer;

        @CommandLine.Option(names = "--input-vcf", required = true, description = "Path to the VCF file.")
        File inputVcfFile;

        @Override
        public Integer call() throws Exception {
            final StopWatch stopWatch = StopWatch.createStarted();
            // The file is passed as parsed, with null as the second argument, and the returned
            // info object is what gets printed.
            VcfFileInfo info = vcfTableInitService.createVcfTableAndGetInfo(inputVcfFile, null);
            log.info("Took {} seconds.", stopWatch.getTime(TimeUnit.SECONDS));
            // The renderer gets both a pretty JSON string and the raw object, so it can choose a
            // representation without serializing again.
            renderer.data(objectMapperProvider.getObjectMapperPretty().writeValueAsString(info), info);
            return 0;
        }
    }

    // -----------------------------------------------------------------------
    // vcf guess-reference
    // -----------------------------------------------------------------------

    @Slf4j
    @Component
    @Scope("prototype")
    @CommandLine.Command(name = "guess-reference", description = "Guess the reference genome version (hg19 / hg38) of a VCF file.",
            hidden = true)
    @RequiredArgsConstructor
    public static class GuessReference implements Callable<Integer> {

        private final GuessReferenceService guessReferenceService;
        private final OutputRenderer renderer;

        @CommandLine.Option(names = "--file", required = true, description = "Path to the VCF file.")
        File file;

        @Override
        public Integer call() throws Exception {
            // Checked up front so a missing path ends with an argument error before the guessing
            // service is called.
            if (!file.exists()) {
                throw new InvalidArgumentException("File does not exist: " + file);
            }
            GenomeVersion result = guessReferenceService.guessReference(file);
            // The guessed version's toString is printed through the success channel.
            renderer.ok(result.toString());
            return 0;
        }
    }

    // -----------------------------------------------------------------------
    // vcf benchmark-materialize  (performance debugging)
    // -----------------------------------------------------------------------

    @Slf4j
    @Component
    @Scope("prototype")
    @CommandLine.Command(
            name = "benchmark-materialize",
            description = "Materialize a VCF file to DuckDB and report throughput. For performance debugging.",
            hidden = true
    )
    @RequiredArgsConstructor
    public static class BenchmarkMaterialize implements Callable<Integer> {

        /**
         * Only the materialization service is injected; all output goes straight to System.out and
         * System.err instead of a renderer.
         */
        private final VcfMaterializationService materializationService;

        /**
         * Positional argument at index 0, so the file is given without an option name.
         */
        @CommandLine.Parameters(index = "0", paramLabel = "FILE",
                description = "VCF file to materialize.")
        File inputVcfFile;

        @CommandLine.Option(names = "--keep-output",
                description = "Keep the DuckDB file after benchmarking (default: delete it).")
        boolean keepOutput;

        @Override
        public Integer call() throws Exception {
            // Made absolute and normalized once, so the existence check, the printed input line
            // and the materialization input all use the same path.
            Path vcfPath = inputVcfFile.toPath().toAbsolutePath().normalize();
            // A missing file ends with exit code 1 and a message on standard error rather than an
            // exception.
            if (!Files.exists(vcfPath)) {
                System.err.println("File not found: " + vcfPath);
                return 1;
            }

            // --- Build the column plan from the VCF header (core, INFO and per-sample FORMAT columns) ---
            List<String> genotypeSamples;
            String defaultSample;
            Map<String, String> samplePrefixes;
            List<VcfTableColumn> columns;

            // The second argument false means no index file is required; the reader is closed
            // before materialization starts, so the header is its only use.
            try (VCFFileReader reader = new VCFFileReader(vcfPath, false)) {
                VCFHeader header = reader.getFileHeader();
                // Copied into an immutable list so the sample order used for prefixes and printing
                // cannot change later.
                genotypeSamples = List.copyOf(header.getGenotypeSamples());
                // The first sample becomes the default sample; a VCF with no samples gets null.
                defaultSample = genotypeSamples.isEmpty() ? null : genotypeSamples.getFirst();
                samplePrefixes = sampleColumnPrefixes(genotypeSamples);

                // INFO and FORMAT plans are both derived from the same header and combined with
                // the samples and their prefixes into the final column list.
                VcfInfoExtractionPlan plan = VcfInfoExtractionPlan.fromHeader(header);
                VcfFormatExtractionPlan formatPlan = VcfFormatExtractionPlan.fromHeader(header);
                columns = VcfColumnPlanner.buildColumns(
                        genotypeSamples, samplePrefixes, plan, formatPlan);
            }

            // --- Start materialization ---
            Path duckDbPath = Files.createTempFile("ralvoria-benchmark-", ".duckdb");
            // createTempFile reserves a unique name, and the file is then deleted so the path is
            // free for the database file that materialization writes.
            Files.delete(duckDbPath);

            // This status object is passed to the service inside the input, and the polling loop
            // below reads all progress from it.
            VcfMaterializationStatus status = new VcfMaterializationStatus(duckDbPath);
            VcfMaterializationInput input = new VcfMaterializationInput(
                    vcfPath, columns, status, defaultSample, samplePrefixes);

            System.out.printf("Benchmarking VCF materialization%n");
            System.out.printf("  Input:   %s%n", vcfPath);
            System.out.printf("  Columns: %d%n", columns.size());
            System.out.printf("  Samples: %s%n%n", genotypeSamples.isEmpty() ? "(none)" : String.join(", ", genotypeSamples));

            // Once start returns, progress is read only from the shared status, not from a return
            // value.
            materializationService.start(input);

            long lastRows = 0;
            long startMs = System.currentTimeMillis();
            long lastPollMs = startMs;

            // The loop stops only on READY or FAILED; every other state keeps it polling.
            while (status.state() != VcfMaterializationState.READY
                    && status.state() != VcfMaterializationState.FAILED) {
                // A one-second sleep sets the sampling interval for each progress line.
                Thread.sleep(1000);
                long now = System.currentTimeMillis();
                long currentRows = status.rowsMaterialized();
                long currentSource = status.sourceRecordsScanned();

                double elapsedSec = (now - startMs) / 1000.0;
                double intervalSec = (now - lastPollMs) / 1000.0;
                // Instant speed is the row delta over the real interval; for example, 50,000 rows
                // at the last poll and 62,000 now after 1.0 s give 12,000 rows/sec.
                double instantSpeed = intervalSec > 0 ? (currentRows - lastRows) / intervalSec : 0;

                System.out.printf("[%5.1fs] %,9.0f rows/sec | %,10d rows | %,10d source records%n",
                        elapsedSec, instantSpeed, currentRows, currentSource);

                // The current values become the baseline for the next poll's delta.
                lastRows = currentRows;
                lastPollMs = now;
            }

            // Total time is measured from just after start was called, so the time spent building
            // the plan and the header is not included.
            long totalMs = System.currentTimeMillis() - startMs;
            double totalSec = totalMs / 1000.0;

            // A failure prints the status message and returns 1 without printing summary figures;
            // the file is not deleted on this path.
            if (status.state() == VcfMaterializationState.FAILED) {
                System.err.println("\nFailed: " + status.message());
                return 1;
            }

            long finalRows = status.rowsMaterialized();
            long finalSource = status.sourceRecordsScanned();
            // Overall speed is final rows over total seconds; for example, 1,200,000 rows in 80.0
            // s give 15,000 rows/sec, and a zero duration prints 0 instead of dividing by zero.
            double overallSpeed = totalSec > 0 ? finalRows / totalSec : 0;

            // Reports a size of 0 when no database file exists at the path.
            long fileSizeBytes = Files.exists(duckDbPath) ? Files.size(duckDbPath) : 0;

            System.out.printf("%nDone in %.1fs%n", totalSec);
            System.out.printf("  Total rows:      %,d%n", finalRows);
            System.out.printf("  Source records:  %,d%n", finalSource);
            System.out.printf("  Overall speed:   %,.0f rows/sec%n", overallSpeed);
            // Bytes are divided by 1024², so 52,428,800 bytes are shown as 50.0 MB.
            System.out.printf("  DuckDB size:     %.1f MB%n", fileSizeBytes / (1024.0 * 1024.0));

            // Without --keep-output, the database file is removed after the report; deleteIfExists
            // tolerates a file that was never created.
            if (keepOutput) {
                System.out.printf("  DuckDB path:     %s%n", duckDbPath);
            } else {
                Files.deleteIfExists(duckDbPath);
                System.out.println("  (DuckDB file deleted; use --keep-output to retain it)");
            }

            return 0;
        }

        /**
         * Builds a unique, lowercase column prefix for each sample name: characters other than a-z
         * and 0-9 become underscores, a leading digit gets "s_", the result is cut to 32
         * characters, and repeats get "_2", "_3" and so on; for example, "Tumor-1", "tumor 1" and
         * "9x" give "tumor_1", "tumor_1_2" and "s_9x".
         */
        private static Map<String, String> sampleColumnPrefixes(List<String> samples) {
            // With zero or one sample, no prefixes are produced and an empty map is returned.
            if (samples.size() <= 1) return Map.of();
            Map<String, String> prefixes = new LinkedHashMap<>();
            Map<String, Integer> seen = new LinkedHashMap<>();
            for (String sample : samples) {
                String base = sample.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "_");
                // An empty sample name would leave an empty base, so it becomes "sample" before
                // charAt(0) is read below.
                if (base.isBlank()) base = "sample";
                if (Character.isDigit(base.charAt(0))) base = "s_" + base;
                // The cut happens after "s_" is added, so that prefix counts toward the 32
                // characters, while a repeat suffix added later can go past them.
                if (base.length() > 32) base = base.substring(0, 32);
                // merge counts how often each base has occurred so far, so the first sample keeps
                // the bare base and later ones get a numbered form.
                int count = seen.merge(base, 1, Integer::sum);
                prefixes.put(sample, count == 1 ? base : base + "_" + count);
            }
            // LinkedHashMap keeps the prefixes in the header's sample order, and the returned view
            // cannot be modified.
            return Collections.unmodifiableMap(prefixes);
        }
    }
}
