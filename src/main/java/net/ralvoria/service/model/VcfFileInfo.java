/*
 * Holds results gathered about a VCF file: counts, multiallelic and header-definition flags, a
 * guessed reference version, sample names and INFO columns. Lombok supplies accessors, and
 * shortSummary renders most fields as readable lines; infoFields is not included.
 */
package net.ralvoria.service.model;

import am.ralvoria.utils.variant.id.GenomeVersion;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Set;

import lombok.Data;

import net.ralvoria.service.VcfColumn;

@Data
public class VcfFileInfo {
  private boolean valid;
  private long variantCount;
  private long entriesCount;
  private boolean hasMultiallelicVariants;
  private boolean allInfoFieldsDefined;
  @Nullable
  private Set<String> missingInfoFields; // list of INFO fields that are not defined in the header
  @Nullable private GenomeVersion guessedReferenceVersion;
  private List<String> sampleNames;
  private List<VcfColumn> infoFields;

  public String shortSummary(){
    StringBuilder sb = new StringBuilder();
    sb.append("VCF File Summary:\n");
    sb.append(" - Valid: ").append(valid).append("\n");
    sb.append(" - Variant Count: ").append(variantCount).append("\n");
    sb.append(" - Entries Count: ").append(entriesCount).append("\n");
    sb.append(" - Has Multiallelic Variants: ").append(hasMultiallelicVariants).append("\n");
    sb.append(" - All Info Fields Defined: ").append(allInfoFieldsDefined).append("\n");
    // The missing-fields line appears only when the set is non-null and non-empty; names are
    // joined in the set's iteration order.
    if (missingInfoFields != null && !missingInfoFields.isEmpty()) {
      sb.append(" - Missing Info Fields: ").append(String.join(",", missingInfoFields)).append("\n");
    }
    // Unlike the guarded lines, this is always written, and a null version appears as the text
    // "null".
    sb.append(" - Guessed Reference Version: ").append(guessedReferenceVersion).append("\n");
    // A null or empty sample list yields the "No Sample Names" line instead of an empty join.
    if (sampleNames != null && !sampleNames.isEmpty()) {
      sb.append(" - Sample Names: ").append(String.join(",", sampleNames)).append("\n");
    } else {
      sb.append(" - No Sample Names\n");
    }
    return sb.toString();
  }

}
