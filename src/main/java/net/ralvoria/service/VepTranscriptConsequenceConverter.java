package net.ralvoria.service;

import am.ralvoria.dto.vep.VepTranscriptConsequence;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Service to convert VEP JSON transcript consequence data to the RalvoRia VepTranscriptConsequence
 * object. This converter handles the mapping from VEP's JSON structure to internal representation.
 */
@Component
public class VepTranscriptConsequenceConverter {

  /**
   * Converts a VEP JSON map to a VepTranscriptConsequence object.
   *
   * @param entry A map representing the VEP JSON transcript consequence
   * @param allele The variant allele for this transcript consequence
   * @return A VepTranscriptConsequence object with data extracted from the JSON
   */
  public static VepTranscriptConsequence convertMapToVepTranscriptConsequence(
      Map<String, Object> entry, String allele) {
    VepTranscriptConsequence vepTranscriptConsequence = new VepTranscriptConsequence();

    // Set fields that can be directly mapped from the JSON
    vepTranscriptConsequence.setVariant_allele(allele);

    // Set amino acids if available
    vepTranscriptConsequence.setAmino_acids(getAminoAcidsFromMap(entry));

    // Set biotype and canonical status
    vepTranscriptConsequence.setBiotype(getStringValue(entry, "biotype"));
    vepTranscriptConsequence.setCanonical(getBooleanAsInteger(entry, "canonical"));

    // Set CDNA positions
    vepTranscriptConsequence.setCdna_end(getStringValue(entry, "cdna_end"));
    vepTranscriptConsequence.setCdna_start(getStringValue(entry, "cdna_start"));

    // Set CDS positions
    vepTranscriptConsequence.setCds_end(getStringValue(entry, "cds_end"));
    vepTranscriptConsequence.setCds_start(getStringValue(entry, "cds_start"));

    // Set consequences
    vepTranscriptConsequence.setConsequence_terms(getListValue(entry, "consequences"));

    // Set distance
    vepTranscriptConsequence.setDistance(getIntegerValue(entry, "distance"));

    // Set exon
    vepTranscriptConsequence.setExon(getExonFromMap(entry));

    // Set intron
    vepTranscriptConsequence.setIntron(getIntronFromMap(entry));

    // Set gene information
    vepTranscriptConsequence.setGene_id(getStringValue(entry, "gene_id"));
    vepTranscriptConsequence.setGene_symbol(getStringValue(entry, "gene_symbol"));
    vepTranscriptConsequence.setGene_symbol_source(getStringValue(entry, "gene_symbol_source"));
    // Only an integer-parsable gene_hgnc_id is prefixed, so 1100 becomes "HGNC:1100"; a value
    // already written as "HGNC:1100" fails parsing and yields null.
    vepTranscriptConsequence.setHgnc_id(formatHgncId(entry));

    // Set HGVS notations
    vepTranscriptConsequence.setHgvsc(getStringValue(entry, "hgvs_c"));
    vepTranscriptConsequence.setHgvsp(getStringValue(entry, "hgvs_p"));
    vepTranscriptConsequence.setHgvs_offset(getIntegerValue(entry, "hgvs_offset"));

    // Set impact
    vepTranscriptConsequence.setImpact(calculateImpact(entry));

    // Set MANE information
    vepTranscriptConsequence.setMane_select(getStringValue(entry, "mane_select"));
    vepTranscriptConsequence.setMane_plus_clinical(getStringValue(entry, "mane_plus"));

    // Set protein information
    vepTranscriptConsequence.setProtein_end(getStringValue(entry, "aa_end"));
    vepTranscriptConsequence.setProtein_id(getStringValue(entry, "protein_id"));
    vepTranscriptConsequence.setProtein_start(getStringValue(entry, "aa_start"));

    // Set other metadata
    vepTranscriptConsequence.setSource(getStringValue(entry, "source"));
    vepTranscriptConsequence.setStrand(getIntegerValue(entry, "strand"));
    vepTranscriptConsequence.setTranscript_id(getStringValue(entry, "transcript"));
    vepTranscriptConsequence.setTsl(getIntegerValue(entry, "transcript_support_level"));

    // Derive biotype from protein_coding boolean if not set
    if (vepTranscriptConsequence.getBiotype() == null) {
      // The containsKey check is redundant with the null check but harmless; only a Boolean true
      // sets the biotype, so a string "true" leaves it null.
      if (entry.containsKey("protein_coding")
          && getBooleanValue(entry, "protein_coding") != null
          && getBooleanValue(entry, "protein_coding")) {
        vepTranscriptConsequence.setBiotype("protein_coding");
      }
    }

    return vepTranscriptConsequence;
  }

  // ============================================================================
  // Helper methods for type-safe value extraction
  // ============================================================================

  private static String getStringValue(Map<String, Object> entry, String key) {
    Object value = entry.get(key);
    // Both a real null and a value whose text is the literal "null" map to null, so a JSON null
    // serialized as a string is not copied through.
    return (value != null && !"null".equals(String.valueOf(value)))
        ? String.valueOf(value)
        : null;
  }

  private static Boolean getBooleanValue(Map<String, Object> entry, String key) {
    Object value = entry.get(key);
    return (value instanceof Boolean) ? (Boolean) value : null;
  }

  private static Integer getIntegerValue(Map<String, Object> entry, String key) {
    Object value = entry.get(key);
    if (value == null || "null".equals(String.valueOf(value))) {
      return null;
    }
    // Non-Integer numbers fall through to parsing their text, so a Long or Double such as 5.0
    // fails parsing and becomes null rather than being truncated.
    if (value instanceof Integer) {
      return (Integer) value;
    }
    try {
      return Integer.parseInt(String.valueOf(value));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Converts boolean true to integer 1, false to null.
   *
   * @param entry The VEP JSON map
   * @param key The key to look up
   * @return 1 if true, null if false, not a boolean or not present
   */
  private static Integer getBooleanAsInteger(Map<String, Object> entry, String key) {
    Object value = entry.get(key);
    if (value == null) {
      return null;
    }
    if (value instanceof Boolean) {
      // False and absent both give null, so canonical is either 1 or unset and never 0.
      return ((Boolean) value) ? 1 : null;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private static List<String> getListValue(Map<String, Object> entry, String key) {
    Object value = entry.get(key);
    // The cast is unchecked: a list holding non-strings passes here and only fails later, for
    // example in calculateImpact's contains calls.
    return (value instanceof List) ? (List<String>) value : null;
  }

  private static String getAminoAcidsFromMap(Map<String, Object> entry) {
    String aaRef = getStringValue(entry, "aa_ref");
    String aaAlt = getStringValue(entry, "aa_alt");

    if (aaRef != null && aaAlt != null) {
      // Both sides are needed; "A" and "V" give "A/V", and either missing gives null.
      return aaRef + "/" + aaAlt;
    }
    return null;
  }

  private static String getExonFromMap(Map<String, Object> entry) {
    Integer exonRank = getIntegerValue(entry, "exon_rank");
    Integer exonCount = getIntegerValue(entry, "exon_count");

    if (exonRank != null && exonCount != null) {
      // Rank 2 of 10 exons gives "2/10"; a count without a rank gives null.
      return exonRank + "/" + exonCount;
    } else if (exonRank != null) {
      return String.valueOf(exonRank);
    }
    return null;
  }

  private static String getIntronFromMap(Map<String, Object> entry) {
    Integer intronRank = getIntegerValue(entry, "intron_rank");
    Integer exonCount = getIntegerValue(entry, "exon_count");

    if (intronRank != null && exonCount != null) {
      // Intron count is taken as exon_count minus one, so intron_rank 3 with exon_count 10 gives
      // "3/9"; with no exon_count only the rank is kept.
      return intronRank + "/" + (exonCount - 1);
    } else if (intronRank != null) {
      return String.valueOf(intronRank);
    }
    return null;
  }

  private static String formatHgncId(Map<String, Object> entry) {
    Integer hgncId = getIntegerValue(entry, "gene_hgnc_id");
    if (hgncId != null) {
      return "HGNC:" + hgncId;
    }
    return null;
  }

  /**
   * Calculate the impact level based on consequence terms. Standard VEP impact levels: - HIGH:
   * Transcript ablation, splice donor/acceptor variant, stop gained, frameshift variant, stop lost,
   * start lost - MODERATE: Inframe insertion, inframe deletion, missense variant - LOW: Splice
   * region variant, incomplete terminal codon variant, start retained, stop retained, synonymous
   * variant - MODIFIER: Default for all other consequences
   */
  private static String calculateImpact(Map<String, Object> entry) {
    // Reads the same "consequences" key as consequence_terms, so both fields always agree.
    List<String> consequences = getListValue(entry, "consequences");
    if (consequences == null || consequences.isEmpty()) {
      return null;
    }

    // Check for HIGH impact
    if (consequences.stream()
        .anyMatch(
            c ->
                c.contains("transcript_ablation")
                    || c.contains("splice_acceptor_variant")
                    || c.contains("splice_donor_variant")
                    || c.contains("stop_gained")
                    || c.contains("frameshift_variant")
                    || c.contains("stop_lost")
                    || c.contains("start_lost"))) {
      return "HIGH";
    }

    // Check for MODERATE impact
    if (consequences.stream()
        .anyMatch(
            c ->
                c.contains("inframe_insertion")
                    || c.contains("inframe_deletion")
                    || c.contains("missense_variant"))) {
      return "MODERATE";
    }

    // Check for LOW impact
    if (consequences.stream()
        .anyMatch(
            c ->
                c.contains("splice_region_variant")
                    || c.contains("incomplete_terminal_codon_variant")
                    || c.contains("start_retained_variant")
                    || c.contains("stop_retained_variant")
                    || c.contains("synonymous_variant"))) {
      return "LOW";
    }

    // Default to MODIFIER
    return "MODIFIER";
  }
}
