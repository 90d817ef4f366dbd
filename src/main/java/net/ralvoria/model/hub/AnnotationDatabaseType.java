/*
 * Kinds of annotation database, each defined by the primary key columns its data must contain. The
 * constructor turns the declared PrimaryColumn constants into their string values, and
 * fromColumnsList compares those strings with a given set of column names to infer a type.
 */
package net.ralvoria.model.hub;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import lombok.Getter;

@Getter
public enum AnnotationDatabaseType {
  VARIANT(PrimaryColumn.SEQ, PrimaryColumn.POS, PrimaryColumn.DEL, PrimaryColumn.INS),
  POSITION(PrimaryColumn.SEQ, PrimaryColumn.POS),
  REGION(PrimaryColumn.SEQ, PrimaryColumn.START, PrimaryColumn.END),
  GENE_HGNC(PrimaryColumn.HGNC_ID),
  TRANSCRIPT(PrimaryColumn.TRANSCRIPT_ID),
  TRANSCRIPT_POSITION(PrimaryColumn.TRANSCRIPT_ID, PrimaryColumn.AAPOS),
  TRANSCRIPT_RANGE(PrimaryColumn.TRANSCRIPT_ID, PrimaryColumn.AASTART, PrimaryColumn.AAEND),
  TRANSCRIPT_CHANGE(PrimaryColumn.TRANSCRIPT_ID, PrimaryColumn.AAPOS, PrimaryColumn.AAALT, PrimaryColumn.AAREF),
  VARIANT_TRANSCRIPT(PrimaryColumn.SEQ, PrimaryColumn.POS, PrimaryColumn.DEL, PrimaryColumn.INS, PrimaryColumn.TRANSCRIPT_ID),
  STRUCTURAL_VARIANT(PrimaryColumn.SEQ, PrimaryColumn.POS, PrimaryColumn.END, PrimaryColumn.SVTYPE);

  private final List<String> primaryColumns;

  AnnotationDatabaseType(PrimaryColumn... columns) {
    // Keeps declaration order; Stream.toList returns an unmodifiable list.
    this.primaryColumns = List.of(columns).stream().map(PrimaryColumn::getValue).toList();
  }

  public static AnnotationDatabaseType fromColumnsList(Set<String> columns) {
    // Among the types whose key columns are all present, the one with the most columns wins, and
    // null means none match. On a tie, max keeps the earlier-declared constant. With the SEQ, POS,
    // DEL, INS and TRANSCRIPT_ID values present, VARIANT_TRANSCRIPT (five columns) beats VARIANT
    // (four).
    return Arrays.stream(values())
        .filter(type -> columns.containsAll(type.primaryColumns))
        .max(Comparator.comparingInt(type -> type.primaryColumns.size()))
        .orElse(null);
  }
}
