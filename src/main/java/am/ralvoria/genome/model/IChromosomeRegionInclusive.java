package am.ralvoria.genome.model;

import jakarta.annotation.Nullable;

/**
 * Coordinates are inclusive at both ends. Anything that implements this and needs a half-open
 * CnvPosition must add one to end.
 */
public interface IChromosomeRegionInclusive {
  /**
   * Chromosome
   */
  @Nullable
  String getChr();

  /**
   * Flag if this region is located on the reverse strand
   */
  @Nullable
  Boolean getStrand();

  /**
   * A null strand is allowed, and comparators read it as not reverse.
   */
  void setStrand(Boolean strand);

  /**
   * Start point
   */
  int getStart();

  void setStart(int start);

  /**
   * End of the region. The end point is included in the region, so the total length is `end - start + 1`.
   */
  int getEnd();

  void setEnd(int end);
}
