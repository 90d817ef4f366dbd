/*
 * Genomic coordinate made of a chromosome name and a position, sorted by chromosome text and then
 * by position. setChr normalizes names by dropping a leading "chr" and turning "MT" into "M", so
 * "chrMT" becomes "M". The all-args constructor stores chr exactly as given.
 */
package net.ralvoria.model;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.PositiveOrZero;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;

@Data
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
public class ChromosomalPosition implements Comparable<ChromosomalPosition> {
  @NotBlank
  public String chr;
  
  @PositiveOrZero
  public int pos;

  public ChromosomalPosition setChr(String chr) {
    chr = StringUtils.removeStart(chr, "chr");
    if ("MT".equals(chr)) {
      chr = "M";
    }
    this.chr = chr;
    return this;
  }

  @Override
  public int compareTo(ChromosomalPosition o) {
    // Chromosome names compare as strings, so "10" sorts before "2".
    return new CompareToBuilder()
      .append(this.chr, o.chr)
      .append(this.pos, o.pos)
      .toComparison()
    ;
  }

  /**
   * Returns a new object whose position never drops below 1; for example, pos 5 with offset -10
   * gives 1.
   */
  public ChromosomalPosition offset(int offset) {
    return new ChromosomalPosition(chr, Math.max(1, pos + offset));
  }
}
