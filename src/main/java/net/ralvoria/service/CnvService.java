/*
 * Annotates copy-number variants in a VCF file with ACMG results from a remote service and reports
 * the outcome as a status string: "OK" on success, otherwise an error message. The input is read
 * twice. The first pass only counts records for progress reporting. The second pass extends the
 * header, groups records into batches of the configured size and derives a CnvQuery for each
 * record whose structural type is known. processBatch sends a batch's queries in one remote call
 * and writes every record of the batch, annotated where possible. Three parallel lists carry the
 * batch between the two methods and are cleared after each flush.
 */
package net.ralvoria.service;

import am.ralvoria.utils.variant.id.GenomeVersion;

import htsjdk.variant.variantcontext.Allele;
import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.variantcontext.VariantContextBuilder;
import htsjdk.variant.variantcontext.writer.Options;
import htsjdk.variant.variantcontext.writer.VariantContextWriter;
import htsjdk.variant.variantcontext.writer.VariantContextWriterBuilder;
import htsjdk.variant.vcf.VCFFileReader;
import htsjdk.variant.vcf.VCFHeader;
import htsjdk.variant.vcf.VCFHeaderLineCount;
import htsjdk.variant.vcf.VCFHeaderLineType;
import htsjdk.variant.vcf.VCFInfoHeaderLine;
import htsjdk.variant.vcf.VCFSimpleHeaderLine;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.VcfCnvAnnotationArguments;
import net.ralvoria.cnv.CnvAnnotatedPublicCarrier;
import net.ralvoria.cnv.CnvQuery;
import net.ralvoria.cnv.CnvsAnnotatedPublicCarrier;
import net.ralvoria.cnv.model.SvType;
import net.ralvoria.remote.RalvoRiaClient;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * A Spring component; Lombok generates a constructor over the final fields, so all four
 * collaborators are injected at creation.
 */
@Slf4j
@RequiredArgsConstructor
@Component
public class CnvService {

    private final RalvoRiaClient ralvoRiaClient;
    private final VersionService versionService;
    private final ProgressCounter progressCounter;
    private final EnvironmentService environmentService;

    public String annotateVcf(VcfCnvAnnotationArguments arguments) {
        int batchSize = arguments.getBatchSize();
        Path inputFile = Path.of(arguments.getInputVcfPath());
        Path outputFile = Path.of(arguments.getOutputVcfPath());

        // Failures are reported through the returned string rather than by throwing, so callers
        // must check for "OK".
        if (!inputFile.toFile().exists()) {
            log.error("Input VCF file does not exist: {}", inputFile);
            return "Input VCF file does not exist";
        }

        log.info("Annotating CNVs in VCF file: {}", inputFile);

        // First pass: count total variants for progress tracking
        int totalVariants = 0;
        // The false argument opens the file without requiring an index; this pass only counts
        // records to give later progress lines a denominator.
        try (VCFFileReader countReader = new VCFFileReader(inputFile.toFile(), false)) {
            for (VariantContext ctx : countReader) {
                totalVariants++;
                if (totalVariants % 1000 == 0) {
                    progressCounter.display(totalVariants, "Counting CNV variants...");
                }
            }
        } catch (Exception e) {
            log.error("Error counting variants: {}", e.getMessage(), e);
            return "Error counting variants: " + e.getMessage();
        }

        // Resets the display so that progress from the second pass does not continue from the
        // counting pass.
        progressCounter.reset();

        log.info("Total CNV variants to process: {}", totalVariants);

        // Second pass: process and annotate variants
        try (VCFFileReader reader = new VCFFileReader(inputFile.toFile(), false);
            VariantContextWriter writer = new VariantContextWriterBuilder()
                        .unsetOption(Options.INDEX_ON_THE_FLY)
                        .setOption(Options.ALLOW_MISSING_FIELDS_IN_HEADER)
                        .setOutputFile(outputFile.toFile())
                        .build())
        {

            // The reader's header is extended in place and then copied for the writer, so the
            // writer sees the three ACMG INFO lines and the annotator line.
            VCFHeader header = reader.getFileHeader();

            // Add INFO fields for ACMG criteria
            String version = versionService.getCurrentVersion();
            // UNBOUNDED allows any number of values; score and classification are declared with
            // exactly one value each.
            header.addMetaDataLine(new VCFInfoHeaderLine(
                    "acmg_criteria",
                    VCFHeaderLineCount.UNBOUNDED,
                    VCFHeaderLineType.String,
                    "Comma-delimited, sorted list of ACMG criteria",
                    "RalvoRia", version));

            // Add INFO fields for ACMG score
            header.addMetaDataLine(new VCFInfoHeaderLine(
                    "acmg_score",
                    1,
                    VCFHeaderLineType.Float,
                    "ACMG score for pathogenicity assessment",
                    "RalvoRia", version));

            // Add INFO fields for ACMG classification
            header.addMetaDataLine(new VCFInfoHeaderLine(
                    "acmg_classification",
                    1,
                    VCFHeaderLineType.String,
                    "ACMG classification level",
                    "RalvoRia", version));

            // Add metadata about the annotation tool
            String ralvoRiaVersion = versionService.getCurrentVersion();
            // The annotator line records the tool version and today's ISO date, so output from
            // different days differs in the header.
            header.addMetaDataLine(new VCFSimpleHeaderLine("annotator",
                    Map.of(
                            "ID", "RalvoRiaClient",
                            "version", ralvoRiaVersion,
                            "date", LocalDate.now().toString(),
                            "info", "CNV annotation using RalvoRiaClient")));

            writer.writeHeader(new VCFHeader(header));

            List<VariantContext> batch = new ArrayList<>();
            List<CnvQuery> cnvQueries = new ArrayList<>();
            // Holds, for each query position, the batch position of its record. For example, if
            // batch records 0 and 2 have a type and record 1 does not, cnvQueries has two entries
            // and this list is [0, 2].
            List<Integer> validQueryIndices = new ArrayList<>(); // Maps cnvQueries index to batch index

            int processedVariants = 0;
            long startTime = System.currentTimeMillis();

            for (VariantContext ctx : reader) {
                batch.add(ctx);

                // Create CNV query from VCF variant
                CnvQuery query = new CnvQuery();
                // Uses the record's contig, start and end as given, with no coordinate conversion.
                query.setChr(ctx.getContig());
                query.setStart(ctx.getStart());
                query.setEnd(ctx.getEnd());

                // Determine SVTYPE (structural variant type)
                String svTypeStr = ctx.getAttributeAsString("SVTYPE", null);

                // If SVTYPE attribute is not found, try to extract from ALT allele
                if (StringUtils.isBlank(svTypeStr) && ctx.getNAlleles() > 1) {
                    // Only the first ALT allele is inspected. A record without SVTYPE and without
                    // an ALT allele gets no query but is still written out.
                    Allele altAllele = ctx.getAlternateAllele(0);
                    if (altAllele.isSymbolic()) {
                        String sym = altAllele.getDisplayString();
                        // The prefix test also matches subtyped alleles, so "<DEL:ME>" maps to DEL
                        // and "<DUP:TANDEM>" maps to DUP.
                        if (sym.startsWith("<DEL")) {
                            svTypeStr = "DEL";
                        } else if (sym.startsWith("<DUP")) {
                            svTypeStr = "DUP";
                        } else {
                            log.warn("Not supported symbolic ALT allele '{}' for variant at {}:{}-{}. Only DEL and DUP are supported right now.",
                                    sym, ctx.getContig(), ctx.getStart(), ctx.getEnd());
                            // Unsupported symbols such as "<INV>" clear the type, so the record is
                            // passed through unannotated.
                            svTypeStr = null;
                        }
                    }
                }

                if (svTypeStr != null) {
                    query.setSvType(SvType.fromString(svTypeStr));
                    cnvQueries.add(query);
                    // batch.size() - 1 is the position of the record just added, which keeps both
                    // lists aligned.
                    validQueryIndices.add(batch.size() - 1); // Track which batch item this query is for
                }

                // A batch size of zero or less makes this true after every record, so each record
                // then becomes its own batch.
                if (batch.size() >= batchSize) {
                    processBatch(cnvQueries, batch, validQueryIndices, writer, arguments,
                            processedVariants, totalVariants, startTime);
                    // Counted only after the call, because processBatch adds the current batch
                    // size itself to compute its progress figures.
                    processedVariants += batch.size();
                    cnvQueries.clear();
                    batch.clear();
                    validQueryIndices.clear();
                }
            }

            // Process remaining variants
            if (!batch.isEmpty()) {
                // Flushes a final partial batch; when the record count is an exact multiple of the
                // batch size, the list is already empty and nothing is sent.
                processBatch(cnvQueries, batch, validQueryIndices, writer, arguments,
                        processedVariants, totalVariants, startTime);
                processedVariants += batch.size();
            }

            progressCounter.reset();
            log.info("Successfully annotated CNVs and wrote output to: {}", outputFile);

        } catch (Exception e) {
            log.error("Error processing VCF file: {}", e.getMessage(), e);
            return "Error processing VCF file: " + e.getMessage();
        }

        // Reached only when both passes finish without an exception.
        return "OK";
    }

    private void processBatch(List<CnvQuery> cnvQueries, List<VariantContext> variantContexts,
                               List<Integer> validQueryIndices, VariantContextWriter writer,
                               VcfCnvAnnotationArguments arguments,
                               int processedVariants,
                               int totalVariants, long startTime) {
        // Counts records already handed to the writer, so the error path can resume after them
        // without writing any record twice.
        int written = 0;
        try {
            long currentTime = System.currentTimeMillis();
            long elapsedSeconds = (currentTime - startTime) / 1000;
            int currentCount = processedVariants + variantContexts.size();
            // Integer arithmetic throughout. Example: after 10.5 s, elapsed is 10; with 4000
            // processed plus a batch of 1000, speed is 500 per second, and a total of 20000 gives
            // an ETA of 15000 / 500 = 30 s, shown as "0:30". Under one second of elapsed time,
            // speed is 0 and the ETA shows "N/A".
            long speed = elapsedSeconds > 0 ? (currentCount / elapsedSeconds) : 0;
            long eta = (speed > 0) ? ((totalVariants - currentCount) / speed) : 0;
            String etaFormatted = eta > 0 ? String.format("%d:%02d", eta / 60, eta % 60) : "N/A";
            double percentage = (double) currentCount / totalVariants * 100;

            progressCounter.display(currentCount,
                    String.format("Annotating CNVs -- Processing batch. Speed: %d variants/sec. Done: %d/%d (%.1f%%). ETA(m:s): %s",
                            speed, currentCount, totalVariants, percentage, etaFormatted));

            // Call RalvoRiaClient to annotate CNVs
            CnvsAnnotatedPublicCarrier annotatedCnvs = null;
            // A batch with no typed records makes no remote call, and all of its records are
            // written unchanged.
            if (!cnvQueries.isEmpty()) {
                // Coordinates are sent in the given build, HG38 when none is given.
                annotatedCnvs = ralvoRiaClient.annotateCnvs(cnvQueries,
                        arguments.getGenome() != null ? arguments.getGenome() : GenomeVersion.HG38, false, true);
            }

            // Write annotated variants
            for (int i = 0; i < variantContexts.size(); i++) {
                VariantContext originalCtx = variantContexts.get(i);
                VariantContextBuilder builder = new VariantContextBuilder(originalCtx);

                // Find the corresponding annotation if this variant was in the valid list
                int queryIndex = validQueryIndices.indexOf(i);
                // If the response is shorter than the query list or has no list at all, the
                // affected records are written without annotations rather than causing an
                // exception.
                if (queryIndex >= 0 && annotatedCnvs != null && annotatedCnvs.getCnvs() != null
                        && queryIndex < annotatedCnvs.getCnvs().size()) {
                    CnvAnnotatedPublicCarrier annotation = annotatedCnvs.getCnvs().get(queryIndex);
                    if (annotation != null) {
                        // Add ACMG criteria if available
                        if (annotation.getAcmgCriteria() != null) {
                            // Each attribute is set only when its value is non-null, so a missing
                            // value leaves that key out of the record instead of writing an empty
                            // field.
                            builder.attribute("acmg_criteria", annotation.getAcmgCriteria());
                        }

                        // Add ACMG score if available
                        if (annotation.getAcmgScore() != null) {
                            builder.attribute("acmg_score", annotation.getAcmgScore());
                        }

                        // Add ACMG classification if available
                        if (annotation.getAcmgClassification() != null) {
                            // The classification is written as its toString form, matching the
                            // String type declared in the header.
                            builder.attribute("acmg_classification", annotation.getAcmgClassification().toString());
                        }
                    }
                }

                // Every record in the batch is written in input order, whether or not it was
                // annotated.
                writer.add(builder.make());
                written++;
            }

        } catch (Exception e) {
            log.error("Error annotating batch: {}", e.getMessage(), e);
            // Host and login are logged alongside the error to help place the failure.
            String host = environmentService.getHost();
            String user = environmentService.getLogin();
            log.error("Environment info - Host: {}, User: {}", host, user);
            // Write the not yet written variants without annotations if error occurs
            for (int j = written; j < variantContexts.size(); j++) {
                // Records written before the failure are skipped. Any exception thrown by
                // writer.add in this loop is not caught here and reaches annotateVcf's handler,
                // which returns an error message.
                writer.add(variantContexts.get(j));
            }
        }
    }

}
