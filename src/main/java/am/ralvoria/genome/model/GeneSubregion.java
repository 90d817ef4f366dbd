package am.ralvoria.genome.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.collect.ComparisonChain;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;
import lombok.experimental.FieldDefaults;

import net.ralvoria.cnv.model.CnvPosition;

import org.apache.commons.lang3.BooleanUtils;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Data
@NoArgsConstructor
@AllArgsConstructor
@FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
public class GeneSubregion implements Comparable<GeneSubregion>, IChromosomeRegionInclusive {
  //
  // Properties common for regions and subregions.
  //

  @Nullable
  private Boolean strand;

  /**
   * Frame 1 or 2 is of the first base in the region. Frame 0 is starting from the beginning.
   */
  @Nullable
  private Integer frame;

  // UTR5, UTR3, Exon, Intron, CDS, start_codon, stop_codon
  @NotNull
  private String type;

  /**
   * withAminoacids gives back a copy, and every other field keeps its value.
   */
  @Nullable
  @With
  private String aminoacids;

  /**
   * 1 based, considered only for coding exons
   */
  @Nullable
  @Deprecated
  private Integer exonIndex;

  private int start;

  private int end;

  /**
   * Chromosome
   */
  @Nullable
  private String chr;

  /**
   * Gives 1 when start and end are the same base.
   */
  public Integer length() {
    // do not forget to include both ends
    return end - start + 1;
  }

  @Override
  public int compareTo(GeneSubregion o) {
    // Uses start, then strand, then end, the same way GeneRegion does, but there is no MANE or
    // canonical tie-break here.
    return ComparisonChain.start()
        .compare(start, o.start)
        .compareTrueFirst(BooleanUtils.isTrue(strand), BooleanUtils.isTrue(o.strand))
        .compare(end, o.end)
        .result();
  }

  /**
   * Get the CNV position of the region (end is not included)
   */
  public CnvPosition toCnvPosition() {
    // End plus one turns the inclusive end into the exclusive bound that CnvPosition expects, for
    // example 10..12 becomes 10..13.
    return new CnvPosition(chr, start, end + 1);
  }
}
