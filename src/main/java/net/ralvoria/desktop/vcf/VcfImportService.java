/*
 * Opens a local VCF or BCF file and turns it into a preview dataset. importVcf derives ids from a
 * random UUID and the file name, may lift the file to the configured target build, and then scans
 * it once. During the scan, the header callback plans the columns and the per-variant function it
 * returns maps rows until a row cap or a time budget stops it. The header and preview counts go to
 * the probe service, whose metadata fingerprint keys the materialization status and its annotation
 * layers.
 */
package net.ralvoria.desktop.vcf;

import am.ralvoria.utils.variant.id.GenomeVersion;

import htsjdk.variant.vcf.VCFHeader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.ralvoria.config.LiftoverProperties;
import net.ralvoria.desktop.annotate.AnnotationLayer;
import net.ralvoria.desktop.annotate.AnnotationLayerStore;
import net.ralvoria.service.GuessReferenceService;
import net.ralvoria.service.VariantSplitter;
import net.ralvoria.service.liftover.LiftoverUnavailableException;
import net.ralvoria.service.liftover.VcfLiftoverTransformer;
import net.ralvoria.service.vcfbrowser.VcfColumnPlanner;
import net.ralvoria.service.vcfbrowser.VcfFormatExtractionPlan;
import net.ralvoria.service.vcfbrowser.VcfInfoExtractionPlan;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;
import net.ralvoria.service.vcfbrowser.VcfQcStats;
import net.ralvoria.service.vcfbrowser.VcfQcStatsAccumulator;
import net.ralvoria.service.vcfbrowser.VcfRowMapper;
import net.ralvoria.service.vcfbrowser.VcfTableColumn;
import net.ralvoria.service.vcfio.VcfFileScanner;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class VcfImportService {
  /**
   * Appended to the status key, so a different value gives every file a different materialization
   * key.
   */
  private static final String MATERIALIZATION_SCHEMA_VERSION = "vcf-format-single-sample-v3";

  /**
   * Cap on the preview rows kept from the scan.
   */
  private final int maxPreviewRecords;
  /**
   * Preview scan budget in milliseconds; zero or less disables the deadline.
   */
  private final long openSyncBudgetMs;
  /**
   * Largest sample count that still gets per-sample column prefixes.
   */
  private final int smallSampleThreshold;
  private final VcfRowMapper rowMapper;
  private final VcfMaterializationService materializationService;
  private final VcfFileProbeService probeService;
  private final VariantSplitter variantSplitter;
  private final GuessReferenceService guessReferenceService;
  private final AnnotationLayerStore annotationLayerStore;
  private final LiftoverProperties liftoverProperties;
  private final VcfLiftoverTransformer liftoverTransformer;

  public VcfImportService(
      @Value("${ralvoria.desktop.table.max-preview-records:200}") int maxPreviewRecords,
      @Value("${ralvoria.desktop.local-files.open-sync-budget-ms:750}") long openSyncBudgetMs,
      @Value("${ralvoria.desktop.local-files.small-sample-threshold:8}") int smallSampleThreshold,
      VcfRowMapper rowMapper,
      VcfMaterializationService materializationService,
      VcfFileProbeService probeService,
      VariantSplitter variantSplitter,
      GuessReferenceService guessReferenceService,
      AnnotationLayerStore annotationLayerStore,
      LiftoverProperties liftoverProperties,
      VcfLiftoverTransformer liftoverTransformer) {
    this.annotationLayerStore = annotationLayerStore;
    this.maxPreviewRecords = maxPreviewRecords;
    this.openSyncBudgetMs = openSyncBudgetMs;
    this.smallSampleThreshold = smallSampleThreshold;
    this.rowMapper = rowMapper;
    this.materializationService = materializationService;
    this.probeService = probeService;
    this.variantSplitter = variantSplitter;
    this.guessReferenceService = guessReferenceService;
    this.liftoverProperties = liftoverProperties;
    this.liftoverTransformer = liftoverTransformer;
  }

  public VcfPreviewDataset importVcf(Path path) {
    return importVcf(path, null, false);
  }

  public VcfPreviewDataset importVcf(Path path, String samplePublicIdOverride) {
    return importVcf(path, samplePublicIdOverride, false);
  }

  /**
   * Throws IllegalArgumentException for a path that is not a regular file, and wraps every other
   * failure into one.
   */
  public VcfPreviewDataset importVcf(Path path, String samplePublicIdOverride, boolean liftoverRequested) {
    if (!Files.isRegularFile(path)) {
      throw new IllegalArgumentException("VCF file does not exist: " + path);
    }
    // shortId is the first eight characters of the UUID and is shared by the sample and source
    // ids; for example, Patient 1.vcf.gz with no override gives samplePublicId
    // local-patient-1-3f2a9c1b.
    String importId = "local-" + UUID.randomUUID();
    String shortId = importId.substring("local-".length(), "local-".length() + 8);
    String sampleName = stripKnownVcfSuffix(path.getFileName().toString());
    String samplePublicId = samplePublicIdOverride != null
        ? samplePublicIdOverride
        : "local-" + slug(sampleName) + "-" + shortId;
    String sourceId = "vcf-" + shortId;
    String databaseId = "local-vcf:" + importId;

    try {
      // Only effectivePath is read after this, so scanning, probing and the returned dataset all
      // use the path that maybeLift chose.
      GenomeVersion targetBuild = GenomeVersion.fromString(liftoverProperties.getTargetBuild());
      VcfLiftoverTransformer.LiftoverTransformResult liftResult =
          liftoverTransformer.maybeLift(path, liftoverRequested, targetBuild);
      Path effectivePath = liftResult.effectivePath();

      List<Map<String, Object>> rows = new ArrayList<>();
      VcfQcStatsAccumulator statsAccumulator = new VcfQcStatsAccumulator();
      // For example, 750 ms sets the deadline 750,000,000 ns ahead; a budget of zero or less uses
      // Long.MAX_VALUE, so the time check effectively never fires.
      long deadlineNanos = openSyncBudgetMs > 0L
          ? System.nanoTime() + openSyncBudgetMs * 1_000_000L
          : Long.MAX_VALUE;
      // An array element, unlike a local variable, can be written from inside the lambda.
      boolean[] previewTimedOut = new boolean[] {false};

      // Filled by the header callback before it returns the per-variant function, and read again
      // once scan returns.
      class HeaderState {
        VCFHeader header;
        List<String> genotypeSamples;
        Map<String, String> sampleColumnPrefixes;
        List<VcfTableColumn> columns;
        GenomeVersion detectedGenomeBuild;
      }
      HeaderState headerState = new HeaderState();

      // The per-variant function returns false to ask the scan to stop.
      VcfFileScanner.ScanResult scanResult = new VcfFileScanner(variantSplitter).scan(
          effectivePath,
          1L,
          fileHeader -> {
            headerState.header = fileHeader;
            headerState.genotypeSamples = List.copyOf(fileHeader.getGenotypeSamples());
            String defaultGenotypeSample = headerState.genotypeSamples.isEmpty() ? null : headerState.genotypeSamples.getFirst();
            headerState.sampleColumnPrefixes = sampleColumnPrefixes(headerState.genotypeSamples);
            VcfInfoExtractionPlan infoExtractionPlan = VcfInfoExtractionPlan.fromHeader(fileHeader);
            VcfFormatExtractionPlan formatExtractionPlan = VcfFormatExtractionPlan.fromHeader(fileHeader);
            headerState.columns = VcfColumnPlanner.buildColumns(
                headerState.genotypeSamples,
                headerState.sampleColumnPrefixes,
                infoExtractionPlan,
                formatExtractionPlan);
            headerState.detectedGenomeBuild = guessReferenceService.guessReferenceVersionFromHeader(fileHeader);
            return variant -> {
              // QC stats see each source record once, on its first split variant, even when that
              // record yields several rows.
              if (variant.firstOfSource()) {
                statsAccumulator.accumulate(variant.sourceVariant(), variant.sourceSplitVariants());
              }
              // toIntExact throws for a row id beyond int range, and the catch-all below reports
              // that as an open failure.
              Map<String, Object> row = rowMapper.toRow(
                  Math.toIntExact(variant.rowId()),
                  variant.splitVariant(),
                  headerState.genotypeSamples,
                  defaultGenotypeSample,
                  headerState.sampleColumnPrefixes,
                  infoExtractionPlan,
                  formatExtractionPlan);
              // Null when the split variant has no ORIGINAL_LOCUS attribute.
              row.put("originalVariant", variant.splitVariant().getAttributeAsString("ORIGINAL_LOCUS", null));
              rows.add(row);
              // The row cap is tested first, so a row that hits both limits does not mark a
              // timeout; with the default of 200, the 200th row is kept and then the scan stops.
              if (rows.size() >= maxPreviewRecords) {
                return false;
              }
              if (System.nanoTime() >= deadlineNanos) {
                previewTimedOut[0] = true;
                return false;
              }
              return true;
            };
          });
      VCFHeader header = headerState.header;
      // No header guess means an assumed build; the string is hg19 only for a detected HG19, and
      // hg38 otherwise, including when nothing was detected.
      boolean genomeBuildAssumed = headerState.detectedGenomeBuild == null;
      // The preview is complete only if the scanner reports no early stop.
      boolean previewComplete = !scanResult.stoppedEarly();
      int previewSourceRecords = Math.toIntExact(scanResult.sourceRecordCount());
      String genomeBuild = headerState.detectedGenomeBuild == GenomeVersion.HG19 ? "hg19" : "hg38";
      String originalGenomeBuild = liftResult.applied() ? liftResult.originalBuild().canonicalName() : null;
      VcfFileMetadata metadata = probeService.probe(
          effectivePath,
          header,
          rows.size(),
          previewSourceRecords,
          previewComplete,
          previewTimedOut[0],
          genomeBuild,
          genomeBuildAssumed ? "default" : "header",
          genomeBuildAssumed,
          originalGenomeBuild,
          liftResult.applied(),
          liftResult.applied() ? Long.valueOf(liftResult.summary().failed()) : null,
          liftResult.applied() ? liftResult.summary().failureLogPath() : null);
      // Without a fingerprint the random import id keys the status, so each import gets a fresh
      // one; a fingerprint abc gives the key abc-vcf-format-single-sample-v3.
      String cacheKey = metadata.cacheFingerprint() == null ? importId : metadata.cacheFingerprint();
      VcfMaterializationStatus materializationStatus = materializationService.newStatus(
          cacheKey + "-" + MATERIALIZATION_SCHEMA_VERSION,
          metadata.estimatedSourceRecordCount(),
          metadata.estimatedVariantCount());
      // Passes true when the preview stopped early.
      VcfQcStats previewStats = statsAccumulator.build(!previewComplete);
      List<AnnotationLayer> layers = annotationLayerStore.load(materializationStatus.duckDbPath());
      // Rows are frozen into an unmodifiable list, and the path is made absolute and normalized.
      return new VcfPreviewDataset(
          importId,
          samplePublicId,
          sampleName,
          sourceId,
          databaseId,
          effectivePath.toAbsolutePath().normalize(),
          headerState.genotypeSamples,
          headerState.columns,
          List.copyOf(rows),
          materializationStatus,
          headerState.sampleColumnPrefixes,
          metadata,
          previewStats,
          layers);
    } catch (IllegalArgumentException e) {
      // Rethrown as is; otherwise the catch-all below would wrap it in a second
      // IllegalArgumentException.
      throw e;
    } catch (LiftoverUnavailableException e) {
      throw new IllegalArgumentException(
          "Could not lift this VCF to " + liftoverProperties.getTargetBuild()
              + ": " + e.getMessage()
              + ". Check network connectivity, or import without liftover.", e);
    } catch (Exception e) {
      // Any other failure, including runtime exceptions from scanning or probing, becomes an
      // IllegalArgumentException that keeps the cause.
      throw new IllegalArgumentException("Could not open local VCF/BCF file: " + e.getMessage(), e);
    }
  }

  /**
   * Prefixes are built only for two up to smallSampleThreshold samples; one sample, or more than
   * the threshold, gives an empty map. Each prefix is the slug with underscores, led by s_ if it
   * starts with a digit, cut to 32 characters and numbered on repeats: A-1, a 1 and 2x give a_1,
   * a_1_2 and s_2x.
   */
  private Map<String, String> sampleColumnPrefixes(List<String> genotypeSamples) {
    if (genotypeSamples.size() <= 1 || genotypeSamples.size() > smallSampleThreshold) {
      return Map.of();
    }
    Map<String, String> prefixes = new LinkedHashMap<>();
    Map<String, Integer> seen = new LinkedHashMap<>();
    for (String sample : genotypeSamples) {
      String base = slug(sample).replace('-', '_');
      if (base.isBlank()) {
        base = "sample";
      }
      if (Character.isDigit(base.charAt(0))) {
        base = "s_" + base;
      }
      // Cutting before counting means two names that share their first 32 characters get numbered
      // suffixes.
      if (base.length() > 32) {
        base = base.substring(0, 32);
      }
      int count = seen.merge(base, 1, Integer::sum);
      prefixes.put(sample, count == 1 ? base : base + "_" + count);
    }
    return Collections.unmodifiableMap(prefixes);
  }

  /**
   * Each end-anchored, case-insensitive pattern runs in turn; sample.VCF.GZ becomes sample, and a
   * name with none of these endings is returned unchanged.
   */
  private String stripKnownVcfSuffix(String filename) {
    return filename
        .replaceFirst("(?i)\\.vcf\\.gz$", "")
        .replaceFirst("(?i)\\.vcf\\.bgz$", "")
        .replaceFirst("(?i)\\.vcf\\.bgzip$", "")
        .replaceFirst("(?i)\\.bcf$", "")
        .replaceFirst("(?i)\\.vcf$", "");
  }

  /**
   * Lowercases with Locale.ROOT, turns each run of other characters into one hyphen and trims edge
   * hyphens, so Tumor_01 (R) gives tumor-01-r; null, or input with no letters or digits, gives
   * sample.
   */
  private String slug(String value) {
    String slug = value == null ? "" : value.toLowerCase(Locale.ROOT)
        .replaceAll("[^a-z0-9]+", "-")
        .replaceAll("(^-|-$)", "");
    return slug.isBlank() ? "sample" : slug;
  }
}
