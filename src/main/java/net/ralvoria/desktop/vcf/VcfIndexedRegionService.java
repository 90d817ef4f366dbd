/*
 * Serves range queries on an imported VCF that has a usable genomic index, in two forms.
 * loadRegion reads the variants overlapping a chromosome range through htsjdk's indexed reader and
 * passes them through the split iterator. It maps each to a row, materializes the rows under a
 * fresh window id and registers the result as a derived dataset that callers open by its database
 * id. loadRawRange instead returns the raw text lines of a tabix query, capped in count. Both
 * first check the index state held by VcfIndexingService, then validate the request and resolve
 * the contig name against the file's contig list.
 */
package net.ralvoria.desktop.vcf;

import htsjdk.tribble.readers.TabixReader;
import htsjdk.variant.vcf.VCFFileReader;
import htsjdk.variant.vcf.VCFHeader;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.localfiles.LocalFileRegionRequest;
import net.ralvoria.desktop.localfiles.LocalFileRegionResponse;
import net.ralvoria.desktop.localfiles.VcfRawBodyPreview;
import net.ralvoria.service.VariantSplitter;
import net.ralvoria.service.vcfbrowser.VcfFormatExtractionPlan;
import net.ralvoria.service.vcfbrowser.VcfInfoExtractionPlan;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;
import net.ralvoria.service.vcfbrowser.VcfRowMapper;
import net.ralvoria.service.vcfio.SplitVariant;
import net.ralvoria.service.vcfio.VcfSplitIterator;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class VcfIndexedRegionService {

  /**
   * Upper bound on the width end - start + 1, checked in validate before any read; 1..20,000,000
   * passes while 1..20,000,001 is rejected.
   */
  private static final int MAX_WINDOW_BASES = 20_000_000;
  /**
   * readRows throws instead of truncating once this many rows are collected, so a window is either
   * complete or refused.
   */
  private static final int MAX_WINDOW_ROWS = 100_000;
  /**
   * Hard ceiling for loadRawRange; the caller's limit is clamped into 1..2000.
   */
  private static final int RAW_RANGE_MAX_LINES = 2_000;

  private final VcfRowMapper rowMapper;
  private final VariantSplitter variantSplitter;
  private final VcfMaterializationService materializationService;
  private final ImportedDatasetRegistry registry;
  private final VcfIndexingService indexingService;

  /**
   * Throws unless the dataset is in INDEXED_REGION mode, meaning a large file with a current
   * index, and validates before touching the file.
   */
  public LocalFileRegionResponse loadRegion(VcfPreviewDataset source, LocalFileRegionRequest request) {
    if (!indexingService.regionReady(source)) {
      throw new IllegalArgumentException("Regional indexed access is not enabled for this import.");
    }
    validate(request);

    String chromosome = resolveContig(source, request.chromosome().trim());
    int start = request.start();
    int end = request.end();
    List<Map<String, Object>> rows = readRows(source, chromosome, start, end);
    // Every call gets a new random window id, so asking for the same region twice creates two
    // separate window datasets; the cache key joins the source fingerprint with that id.
    String windowId = "window-" + UUID.randomUUID();
    String databaseId = "local-vcf-window:" + windowId;
    String cacheKey = source.metadata().cacheFingerprint() + "-" + windowId;
    // Both counts given to newStatus are the full row count, because all rows are read before
    // materializing starts.
    VcfMaterializationStatus status = materializationService.newStatus(cacheKey, (long) rows.size(), (long) rows.size());
    materializationService.materializeRows(status, source.columns(), rows);

    // The window copies the source's identity, samples, columns and metadata but carries its own
    // database id and materialization status.
    VcfPreviewDataset window = new VcfPreviewDataset(
        source.importId(),
        source.samplePublicId(),
        source.sampleName(),
        source.sourceId(),
        databaseId,
        source.originalPath(),
        source.genotypeSamples(),
        source.columns(),
        List.of(),
        status,
        source.genotypeSampleColumnPrefixes(),
        source.metadata(),
        null);
    registry.registerDerivedDataset(window);

    // Without a non-blank label, the label falls back to a form such as chr1:100-200.
    String label = request.label() != null && !request.label().isBlank()
        ? request.label().trim()
        : chromosome + ":" + start + "-" + end;
    return new LocalFileRegionResponse(databaseId, windowId, "region", label, chromosome, start, end, rows.size());
  }


  public VcfRawBodyPreview loadRawRange(VcfPreviewDataset source, LocalFileRegionRequest request, int limit) {
    VcfIndexMetadata indexStatus = indexingService.indexStatus(source);
    if (!"current".equals(indexStatus.state()) || !"tbi".equals(indexStatus.kind())) {
      throw new IllegalArgumentException(
          "Raw range preview requires a BGZF-compressed VCF with a current tabix (.tbi) index.");
    }
    validate(request);
    String chromosome = resolveContig(source, request.chromosome().trim());
    Path indexPath = indexingService.indexPath(source).orElseThrow();
    // Example: a limit of 0 becomes 1, 5000 becomes 2000, and 50 stays 50.
    int effectiveLimit = Math.min(Math.max(limit, 1), RAW_RANGE_MAX_LINES);
    List<String> lines = new ArrayList<>();
    boolean truncated = false;
    try (TabixReader reader = new TabixReader(source.originalPath().toString(), indexPath.toString())) {
      // Request coordinates are 1-based; TabixReader expects a 0-based start.
      TabixReader.Iterator iterator = reader.query(chromosome, request.start() - 1, request.end());
      String line;
      // A null iterator is treated as no lines at all.
      while (iterator != null && (line = iterator.next()) != null) {
        // The check runs before adding, so truncated is set only when a line exists beyond the
        // limit; exactly limit lines leaves it false.
        if (lines.size() >= effectiveLimit) {
          truncated = true;
          break;
        }
        lines.add(line);
      }
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalArgumentException("Could not read indexed VCF region as text: " + e.getMessage(), e);
    }
    return new VcfRawBodyPreview(List.copyOf(lines), truncated, "RANGE", chromosome, request.start(), request.end());
  }

  /**
   * start and end are boxed, so null checks come first; the width uses long arithmetic so that end
   * - start + 1 cannot overflow int when end is Integer.MAX_VALUE.
   */
  private void validate(LocalFileRegionRequest request) {
    if (request == null || request.chromosome() == null || request.chromosome().isBlank()
        || request.start() == null || request.end() == null) {
      throw new IllegalArgumentException("Chromosome, start and end are required for regional access.");
    }
    if (request.start() < 1 || request.end() < request.start()) {
      throw new IllegalArgumentException("Region coordinates must satisfy 1 <= start <= end.");
    }
    long width = (long) request.end() - request.start() + 1L;
    if (width > MAX_WINDOW_BASES) {
      throw new IllegalArgumentException("Region is too wide for indexed preview; request at most " + MAX_WINDOW_BASES + " bases.");
    }
  }

  private List<Map<String, Object>> readRows(VcfPreviewDataset source, String chromosome, int start, int end) {
    List<Map<String, Object>> rows = new ArrayList<>();
    Path indexPath = indexingService.indexPath(source)
        .orElseThrow(() -> new IllegalArgumentException("No usable index is available for regional access."));
    // The third argument makes VCFFileReader require an index, and this file's header builds the
    // INFO and FORMAT extraction plans once per query.
    try (VCFFileReader reader = new VCFFileReader(source.originalPath(), indexPath, true)) {
      VCFHeader header = reader.getFileHeader();
      VcfInfoExtractionPlan infoExtractionPlan = VcfInfoExtractionPlan.fromHeader(header);
      VcfFormatExtractionPlan formatExtractionPlan = VcfFormatExtractionPlan.fromHeader(header);
      try (VcfSplitIterator splitIterator = new VcfSplitIterator(header, reader.query(chromosome, start, end), variantSplitter, 1L)) {
        while (splitIterator.hasNext()) {
          SplitVariant variant = splitIterator.next();
          // The check runs after next() and before add, so the 100,001st row raises the exception.
          if (rows.size() >= MAX_WINDOW_ROWS) {
            throw new IllegalArgumentException("Region contains more than " + MAX_WINDOW_ROWS + " rows; request a narrower region.");
          }
          // Row numbers are 1-based and consecutive within the window.
          rows.add(rowMapper.toRow(
              rows.size() + 1,
              variant.splitVariant(),
              source.genotypeSamples(),
              source.metadata().defaultGenotypeSample(),
              source.genotypeSampleColumnPrefixes(),
              infoExtractionPlan,
              formatExtractionPlan));
        }
      }
    }
    // Returns an unmodifiable copy.
    return List.copyOf(rows);
  }

  /**
   * Tries the name as given, then toggles a chr prefix: with contigs [chr1] a request for 1
   * resolves to chr1, and with contigs [1] a request for chr1 resolves to 1; if neither matches,
   * the requested name is returned unchanged.
   */
  private String resolveContig(VcfPreviewDataset source, String requested) {
    List<String> contigs = source.metadata().contigs().stream().map(VcfContigDescriptor::name).toList();
    if (contigs.contains(requested)) {
      return requested;
    }
    String alternate = requested.startsWith("chr") ? requested.substring(3) : "chr" + requested;
    return contigs.contains(alternate) ? alternate : requested;
  }
}
