/*
 * Models a chromosome region with inclusive start and end, plus optional transcript metadata and
 * nested subregions. Lombok generates the accessors, both constructors, toString and field-based
 * equality, and a copying withSubregions. Regions sort by position and flags through compareTo,
 * and toCnvPosition shifts the end to the exclusive form CnvPosition takes.
 */
package am.ralvoria.genome.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.collect.ComparisonChain;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.With;
import lombok.experimental.FieldDefaults;

import net.ralvoria.cnv.model.CnvPosition;

import org.apache.commons.lang3.BooleanUtils;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class GeneRegion implements Comparable<GeneRegion>, IChromosomeRegionInclusive {
  private int start;
  private int end;

  @Nullable
  private String name;

  @Nullable
  private Boolean strand;

  @NotNull
  private String id;

  @NotNull
  private String type;

  @Nullable
  private String gene;

  @NotNull
  private String chr;

  @Nullable
  private String meta;

  @Nullable
  @With
  private List<GeneSubregion> subregions;

  @Nullable
  private Integer tsl;

  @Nullable
  private Boolean canonical;

  @Nullable
  private Boolean mane;

  @Nullable
  private Integer hgnc;

  @Nullable
  private List<String> geneTypes;

  /**
   * The length of the region (including both ends)
   */
  public Integer length() {
    // do not forget to include both ends
    return end - start + 1;
  }

  @Override
  public int compareTo(GeneRegion o) {
    // Orders by start, then strand true before false or null, then end, then mane true first, then
    // canonical true first. For example, of two regions starting at 100, the one with strand true
    // comes first whatever their ends. Fields such as id or name are not compared, so regions
    // differing only there compare as 0.
    return ComparisonChain.start()
        .compare(start, o.start)
        .compareTrueFirst(BooleanUtils.isTrue(strand), BooleanUtils.isTrue(o.strand))
        .compare(end, o.end)
        .compareTrueFirst(BooleanUtils.isTrue(mane), BooleanUtils.isTrue(o.mane))
        .compareTrueFirst(BooleanUtils.isTrue(canonical), BooleanUtils.isTrue(o.canonical))
        .result();
  }

  /**
   * Get the CNV position of the region (end is not included)
   */
  public CnvPosition toCnvPosition() {
    // The inclusive end becomes exclusive: a region 100..200 becomes 100..201, keeping its length
    // of 101.
    return new CnvPosition(chr, start, end + 1);
  }
}
