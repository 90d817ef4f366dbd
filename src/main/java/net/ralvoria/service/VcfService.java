package net.ralvoria.service;

import am.ralvoria.dto.VariantPositionCarrier;
import am.ralvoria.utils.variant.id.GenomeVersion;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.IdentifierCarrier;
import net.ralvoria.cli.helper.VcfAnnotationArguments;
import net.ralvoria.config.LiftoverProperties;
import net.ralvoria.exception.InvalidArgumentException;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.annotate.AnnotationTarget;
import net.ralvoria.service.liftover.LiftoverSummary;
import net.ralvoria.service.liftover.VcfLiftoverTransformer;
import net.ralvoria.service.model.ColumnsDescriptions;
import net.ralvoria.service.model.TableColumn;
import net.ralvoria.service.model.VcfFileInfo;
import net.ralvoria.service.sqlhelper.VariantListService;
import net.ralvoria.variant.VariantAnnotatedPublicCarrier;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.duckdb.DuckDBConnection;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class VcfService {
	private final RalvoRiaClient ralvoRiaClient;
	private final GuessReferenceService guessReferenceService;
	private final ColumnDescriptionsGenerator columnDescriptionsGenerator;
	private final DuckDbHelper duckDbHelper;
	private final VariantListService variantListService;
	private final VcfTableInitService vcfTableInitService;
	private final RemoteAnnotationService remoteAnnotationService;
	private final AnnotationDatabasePlanner annotationDatabasePlanner;
	private final VcfOutputPassService outputPassService;
	private final VcfLiftoverTransformer liftoverTransformer;
	private final LiftoverProperties liftoverProperties;

	public static final String TABLE_TRANSCRIPTS = "transcripts";
	public static final String TABLE_SPDI = "variants";
	public static final String TABLE_CPRA = "cpra";
	public static final String TABLE_FLAT_COLUMNS = "flat_columns";
	public static final String REMOTE_ANNOTATION_SUFFIX = "_base";

	public static final String VARIANTS_LISTS_COLUMN_NAME = "variant_lists";

	/**
	 * Single-variant annotation: a thin wrapper that builds one
	 * {@link VariantPositionCarrier} and forwards to {@link RalvoRiaClient#annotate}.
	 */
	public List<VariantAnnotatedPublicCarrier> annotate(String input, VcfAnnotationArguments arguments) throws Exception {
		// Splits on runs of spaces, colons or hyphens, so "chr1:12345-A-G" and "chr1 12345 A G"
		// both yield four parts. Fewer than four parts throws ArrayIndexOutOfBoundsException, and
		// a non-numeric position throws NumberFormatException.
		String[] splitted = input.split("[ :-]+");
		String chr = splitted[0];
		Integer pos = Integer.valueOf(splitted[1]);
		String ref = splitted[2];
		String alt = splitted[3];
		List<VariantPositionCarrier> vcps = Collections.singletonList(
				new VariantPositionCarrier()
						.setChr(chr)
						.setPos(pos)
						.setRef(ref)
						.setAlt(alt));
		return ralvoRiaClient.annotate(vcps, arguments, arguments.getGenome());
	}

	/**
	 * Main entry point for the non-server CLI
	 *
	 * @param arguments - which are arguments passed to the jar
	 * @return OK
	 * @throws Exception - when something fails
	 */
	public String annotateVcf(VcfAnnotationArguments arguments) throws Exception {
		File inputVcf = new File(arguments.getInputVcfPath());
		if (!inputVcf.isFile()) {
			throw new InvalidArgumentException("Input is not a file. ");
		}

		// Each run gets its own temporary directory holding a file-backed DuckDB database.
		Path tempDir = Files.createTempDirectory("gnb_");
		DuckDBConnection conn = null;
		try {
			Path tempFile = tempDir.resolve("db.duckdb");
			log.debug("Using file based DuckDB: " + tempFile);
			conn = this.duckDbHelper.createFileBasedConnection(tempFile.toString());

			// Optional liftover to hg38. When --lift-to-hg38 is set, coordinates are
			// lifted now so everything that follows runs on the lifted file.
			GenomeVersion targetBuild = GenomeVersion.fromString(liftoverProperties.getTargetBuild());
			VcfLiftoverTransformer.LiftoverTransformResult liftResult = liftoverTransformer.maybeLift(
					inputVcf.toPath(), arguments.isLiftToHg38(), arguments.getGenome(), targetBuild);
			// All later steps read this path: the lifted file when liftover was applied, otherwise the
			// original input.
			File effectiveVcf = liftResult.effectivePath().toFile();

			File outputVcf = StringUtils.isNotBlank(arguments.getOutputVcfPath()) ? new File(arguments.getOutputVcfPath()) : null;
			logToTerminal("Fast scan of the input VCF file");
			VcfFileInfo vcfSummary = this.vcfTableInitService.createVcfTableAndGetInfo(effectiveVcf, conn,
					VcfOutputPassService.anyTableOutputRequested(arguments));
			logToTerminal("VCF file summary: " + vcfSummary.shortSummary());

			GenomeVersion genome;
			// After liftover the coordinates belong to the target build, so the --genome value and
			// header hints describe the source build and are ignored here.
			if (liftResult.applied()) {
				// The variants were lifted onto the target build, regardless of --genome /
				// header hints about the source build.
				genome = targetBuild;
			} else {
				genome = arguments.getGenome();
				if (genome != null && vcfSummary.getGuessedReferenceVersion() != null && !genome.equals(vcfSummary.getGuessedReferenceVersion())) {
					log.warn("User defined genome does not match the guessed genome of the input VCF file. Using the provided genome: " + genome);
				}
				if (genome == null && vcfSummary.getGuessedReferenceVersion() != null) {
					log.info("Using guessed genome of the input VCF file: " + vcfSummary.getGuessedReferenceVersion());
					genome = vcfSummary.getGuessedReferenceVersion();
				}
				// If didn't help, let's guess again.
				if (genome == null) {
					// Guesses from the original input rather than the effective file; on this branch
					// no liftover was applied, so both are the same file.
					genome = this.guessReferenceService.guessReference(inputVcf);
				}
				if (genome == null) {
					log.warn("Could not determine the genome of the input VCF file, using hg38");
					genome = GenomeVersion.HG38;
				}
			}
			logToTerminal("Using genome version: " + genome);

			// Liftover was requested but maybeLift declined it, so annotation continues on the
			// unlifted coordinates.
			if (arguments.isLiftToHg38() && !liftResult.applied()) {
				logToTerminal("--lift-to-hg38 requested but the source build could not be confidently determined "
						+ "(no --genome and no usable header hint); proceeding without liftover.");
			}

			// Decide whether the VCF's own ANN/CSQ-derived `transcripts` table already
			// carries per-transcript fields. Computed once up-front, before local
			// annotation runs.
			boolean vcfHasCsqData = this.duckDbHelper.countTableRows(TABLE_TRANSCRIPTS, conn) > 0;

			// CSQ comes from remote unless the user asked for local-only or explicitly opted out.
			boolean remoteWillSupplyCsq = !arguments.isLocalOnly() && !arguments.isOmitCsq();

			List<AnnotationDatabasePlanner.PlannedAnnotationDatabase> plan = this.annotationDatabasePlanner.plan(arguments.getAnnotationDatabaseOptions());
			if (CollectionUtils.isNotEmpty(plan)) {
				this.annotationDatabasePlanner.applyLocalDatabases(conn, plan, vcfHasCsqData, remoteWillSupplyCsq, arguments.isLowMemory());
				logToTerminal("Annotation with local databases done");
			}
			// Dumps the variants table to a fixed file under /tmp, only when trace logging is enabled.
			if (log.isTraceEnabled()) {
				this.duckDbHelper.exportTableToJsonFile(VcfService.TABLE_SPDI, new File("/tmp/table_variants.json"), conn);
			}

			// The column descriptions cover the selections of every planned database, so they are
			// built after planning; an empty plan yields an empty list.
			ColumnsDescriptions columns = this.columnDescriptionsGenerator.build(arguments, plan.stream()
					.map(AnnotationDatabasePlanner.PlannedAnnotationDatabase::selection).toList());

			// Remote annotations, unless local-only was requested.
			if (!arguments.isLocalOnly()) {
				// Remote annotation always runs when local-only is off, even with --omit-csq;
				// remoteWillSupplyCsq only controls whether CSQ is expected from it.
				this.remoteAnnotationService.applyRemote(cliAnnotationTarget(conn), arguments, genome, tempDir, null);
			}
			boolean userRequiresTranscriptBasedAnnotations = plan.stream().anyMatch(AnnotationDatabasePlanner.PlannedAnnotationDatabase::isTranscriptBased);
			// Transcript-based local databases need rows in the transcripts table. When the input had
			// none and remote supplies CSQ, this second pass fills the table from remote results and
			// then applies them; with local-only or omitted CSQ it is skipped.
			if (remoteWillSupplyCsq && userRequiresTranscriptBasedAnnotations && !vcfHasCsqData) {
				// `transcripts` was empty on input: fill it from the remote annotations,
				// then apply the transcript-based local databases.
				this.remoteAnnotationService.populateTranscriptsTableFromRemoteAnnotations(cliAnnotationTarget(conn));
				this.annotationDatabasePlanner.applyTranscriptDatabases(conn, plan);
			}

			// Lists are applied in the order given, each writing into the variant_lists column of the
			// variants table.
			if (CollectionUtils.isNotEmpty(arguments.getVariantLists())) {
				for (IdentifierCarrier identifierCarrier : arguments.getVariantLists()) {
					logToTerminal("Annotating with variants list: " + identifierCarrier.getIdentifier());
					this.variantListService.annotateTable(conn, TABLE_SPDI, VARIANTS_LISTS_COLUMN_NAME, identifierCarrier);
				}
			}
			// Output is written from the effective file, so a lifted run produces lifted coordinates.
			// The connection is closed after this call succeeds; an exception anywhere above
			// closes it when the temporary directory is removed.
			this.outputPassService.write(effectiveVcf, conn, columns, vcfSummary, outputVcf, arguments);
			conn.close();
			// Printed after the output is written, so the summary is the last thing the user sees.
			if (liftResult.applied()) {
				logLiftoverSummary(liftResult.summary());
			}

			return "OK";
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} finally {
				deleteRecursively(tempDir);
			}
		}
	}

	/** Removes the temporary directory and everything in it. */
	private static void deleteRecursively(Path dir) {
		try (Stream<Path> paths = Files.walk(dir)) {
			paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			log.warn("Could not delete temporary directory: " + dir, e);
		}
	}

	/** Logs the liftover outcome. */
	private void logLiftoverSummary(LiftoverSummary summary) {
		logToTerminal(String.format(
				"Liftover: %d lifted (%d REF/ALT swapped), %d excluded (could not be lifted)%s",
				summary.lifted(), summary.swapped(), summary.failed(),
				summary.failed() > 0 ? " -- reasons: " + summary.failuresByReason() : ""));
	}

	/**
	 * Displays the text in the user terminal.
	 * This method should be used only to send the user some information/summary/...
	 * For any other logging purposes use the SLF4J logging.
	 */
	private void logToTerminal(String text) {
		log.info(text);
	}

	/**
	 * Builds the {@link AnnotationTarget} for the CLI's {@code variants} table.
	 */
	private AnnotationTarget cliAnnotationTarget(DuckDBConnection conn) {
		// Ties remote annotation to the CLI tables: rows are keyed by the row-number column, CPRA
		// lookups use the cpra table, and new columns are widened in place on the variants table.
		return new AnnotationTarget(
				conn,
				TABLE_SPDI,
				TableColumn.ROW_NUMBER.getName(),
				new AnnotationTarget.CpraColumns(TABLE_CPRA, "chr", "pos", "ref", "alt"),
				TABLE_TRANSCRIPTS,
				AnnotationTarget.WIDEN_IN_PLACE);
	}
}
