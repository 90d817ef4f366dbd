package net.ralvoria.service.vcfio;

import htsjdk.samtools.util.CloseableIterator;
import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.vcf.VCFHeader;

import java.util.List;
import java.util.NoSuchElementException;

import net.ralvoria.service.VariantSplitter;

/**
 * Iterates the records of a VCF split into biallelic variants by the {@link VariantSplitter}, in
 * record order and then alternate allele order; row ids count up from the given first id, one per
 * split variant. Closing it closes the record iterator.
 */
public class VcfSplitIterator implements CloseableIterator<SplitVariant> {

  private final VCFHeader header;
  private final CloseableIterator<VariantContext> records;
  private final VariantSplitter variantSplitter;
  private long nextRowId;
  private VariantContext sourceVariant;
  private List<VariantContext> splitVariants = List.of();
  private int splitIndex;

  public VcfSplitIterator(VCFHeader header, CloseableIterator<VariantContext> records,
                          VariantSplitter variantSplitter, long firstRowId) {
    this.header = header;
    this.records = records;
    this.variantSplitter = variantSplitter;
    this.nextRowId = firstRowId;
  }

  @Override
  public boolean hasNext() {
    // This loops because the splitter may return an empty list for a record; such records are
    // skipped. Repeated hasNext calls do not advance, since a new record is read only once the
    // current list is used up.
    while (splitIndex >= splitVariants.size()) {
      if (!records.hasNext()) {
        return false;
      }
      sourceVariant = records.next();
      splitVariants = variantSplitter.splitMultiallelicToBiallelic(sourceVariant, header);
      splitIndex = 0;
    }
    return true;
  }

  @Override
  public SplitVariant next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Row ids advance only in next(), one per split variant, so they stay consecutive across
    // records; for example, firstRowId 10 and records splitting 2 and 1 give ids 10, 11 and 12.
    int index = splitIndex++;
    return new SplitVariant(splitVariants.get(index), sourceVariant, splitVariants, index == 0, nextRowId++);
  }

  @Override
  public void close() {
    records.close();
  }
}
