package net.ralvoria.service.vcfio;

import htsjdk.variant.vcf.VCFFileReader;
import htsjdk.variant.vcf.VCFHeader;

import java.nio.file.Path;

import net.ralvoria.service.VariantSplitter;

/**
 * Reads a VCF/BCF file (no index needed) record by record, hands the header to a callback and
 * then every split variant to the handler that callback returned, until the file ends or the
 * handler returns false.
 */
public class VcfFileScanner {

  private final VariantSplitter variantSplitter;

  public VcfFileScanner(VariantSplitter variantSplitter) {
    this.variantSplitter = variantSplitter;
  }

  /**
   * Scans the file; row ids start at firstRowId. Exceptions from the callbacks end the scan and
   * propagate.
   */
  public ScanResult scan(Path vcfPath, long firstRowId, HeaderCallback headerCallback) throws Exception {
    // false means no index file is required.
    try (VCFFileReader reader = new VCFFileReader(vcfPath, false)) {
      VCFHeader header = reader.getFileHeader();
      // The handler is obtained before any record is read, so the callback can set itself up from
      // the header alone.
      VariantHandler handler = headerCallback.onHeader(header);
      // Only the first split variant of each record is counted, so records that the splitter turns
      // into no variants are not counted.
      long sourceRecordCount = 0;
      long rowCount = 0;
      try (VcfSplitIterator iterator = new VcfSplitIterator(header, reader.iterator(), variantSplitter, firstRowId)) {
        while (iterator.hasNext()) {
          SplitVariant variant = iterator.next();
          // A variant the handler rejects still counts as a row.
          rowCount++;
          if (variant.firstOfSource()) {
            sourceRecordCount++;
          }
          if (!handler.accept(variant)) {
            // Stopping on the very last variant is not an early stop.
            return new ScanResult(sourceRecordCount, rowCount, iterator.hasNext());
          }
        }
      }
      return new ScanResult(sourceRecordCount, rowCount, false);
    }
  }

  /**
   * Receives the header before any variant and returns the handler for the variants.
   */
  @FunctionalInterface
  public interface HeaderCallback {
    VariantHandler onHeader(VCFHeader header) throws Exception;
  }

  /**
   * Receives each split variant; returning false stops the scan.
   */
  @FunctionalInterface
  public interface VariantHandler {
    boolean accept(SplitVariant variant) throws Exception;
  }

  /**
   * Source records read and split variants (rows) handed to the handler, and whether the handler
   * stopped the scan before the end of the file.
   */
  public record ScanResult(long sourceRecordCount, long rowCount, boolean stoppedEarly) {
  }
}
