/*
 * Renames legacy columns by turning a trailing "_acmg_by_gene_base" into "_base", either for every
 * key of a row map or for a single column name. It also reports whether a name is in a fixed set
 * of columns to drop, matched exactly.
 */
package net.ralvoria.service;

import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class LegacyColumnRenamer {

  /**
   * Set.of throws if the same name is listed twice, so each entry here must be unique.
   */
  private final Set<String> columnsToRemove = Set.of(
      "aa_alt_consequences_base",
      "aa_end_consequences_base",
      "aa_length_consequences_base",
      "aa_ref_consequences_base",
      "aa_start_consequences_base",
      "effects_acmg_by_gene_base",
      "benign_score_acmg_by_gene_base",
      "pathogenic_score_acmg_by_gene_base",
      "cdna_end_consequences_base",
      "cdna_length_consequences_base",
      "cdna_start_consequences_base",
      "cds_end_consequences_base",
      "cds_length_consequences_base",
      "cds_start_consequences_base",
      "criteria_base",
      "effects_base",
      "consequences_consequences_base",
      "exon_count_consequences_base",
      "exon_rank_end_consequences_base",
      "gene_hgnc_id_consequences_base",
      "gene_symbol_consequences_base",
      "hgvs_c_consequences_base",
      "hgvs_p_consequences_base",
      "intron_rank_end_consequences_base",
      "protein_coding_consequences_base",
      "protein_id_consequences_base",
      "score_acmg_by_gene_base",
      "strand_consequences_base",
      "transcript_consequences_base",
      "transcript_support_level_consequences_base",
      "verdict_base",
      "verdict_acmg_by_gene_base",
      "criteria_acmg_by_gene_base",
      "canonical_consequences_base"
  );

  public Map<String, Object> rename(Map<String, Object> row) {
    // Matching keys are copied to an array first, so the map is not changed while its key set is
    // being streamed.
    String[] toRename = row.keySet().stream().filter(k -> k.endsWith("_acmg_by_gene_base")).toArray(String[]::new);

    for (String key : toRename) {
      // For example, "verdict_acmg_by_gene_base" becomes "verdict_base"; put overwrites any
      // existing entry with that name, and the row must be mutable.
      row.put(key.replace("_acmg_by_gene_base", "_base"), row.remove(key));
    }
    return row;
  }

  public String rename(String columnName) {
    var newColumnName = columnName;
    // Names without the suffix pass through unchanged.
    if (columnName.endsWith("_acmg_by_gene_base")) {        
        newColumnName = columnName.replace("_acmg_by_gene_base", "_base");
    }
    return newColumnName;
  }

  /**
   * A null name makes contains throw, because Set.of sets reject null lookups.
   */
  public boolean toRemove(String columnName) {
    return columnsToRemove.contains(columnName);
  }
}
