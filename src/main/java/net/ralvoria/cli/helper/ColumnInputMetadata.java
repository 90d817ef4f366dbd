package net.ralvoria.cli.helper;

import jakarta.annotation.Nullable;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import net.ralvoria.vcftable.ColumnType;

import org.apache.commons.lang3.StringUtils;

/**
 * One --columns entry, "name[/newName][:TYPE]": the input column name, the name it gets in the
 * output (the input name when no rename is given) and the type (null when none is given).
 */
@Data
@NoArgsConstructor
@Accessors(chain = true)
public class ColumnInputMetadata {
  private String name;
  private String newName;
  @Nullable
  private ColumnType type;

  /**
   * Parses e.g. "AF", "af:FLOAT64", "chrom/chr" or "chrom/chr:TEXT". A blank name or rename, an
   * unknown type, or more than one "/" or ":" is rejected with IllegalArgumentException.
   */
  public static ColumnInputMetadata parse(String input) {
    // A null input becomes "", which splits into no tokens and fails the length check. Empty
    // tokens are kept, so "a::TEXT" splits into three parts and is rejected.
    String[] nameAndType = StringUtils.splitPreserveAllTokens(StringUtils.defaultString(input), ':');
    if (nameAndType.length == 0 || nameAndType.length > 2) {
      throw invalid(input);
    }
    String[] names = StringUtils.splitPreserveAllTokens(nameAndType[0], '/');
    // isAnyBlank rejects an empty or blank side of the "/", as in "/chr", "chrom/" or " ".
    if (names.length == 0 || names.length > 2 || StringUtils.isAnyBlank(names)) {
      throw invalid(input);
    }
    ColumnType type = null;
    if (nameAndType.length == 2) {
      type = ColumnType.fromName(nameAndType[1]);
      if (type == null) {
        throw new IllegalArgumentException("Unknown column type '" + nameAndType[1] + "' in --columns entry '"
            + input + "'. Possible types: BOOL, INT8, INT16, INT32, INT64, FLOAT32, FLOAT64, TEXT.");
      }
    }
    return new ColumnInputMetadata()
        .setName(names[0])
        .setNewName(names.length == 2 ? names[1] : names[0])
        .setType(type);
  }

  private static IllegalArgumentException invalid(String input) {
    return new IllegalArgumentException("Invalid --columns entry '" + input + "'. Expected name[/newName][:TYPE].");
  }
}
