package am.ralvoria.genome.model;

import jakarta.validation.constraints.NotNull;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

/**
 * Class describing a partial codon info with positions, bases and nucleotides related to variant with some extra info
 */
@Data
@FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
@Accessors(chain = true)
public class CodonDetails {
  /**
   * Names of the transcript
   */
  @NotNull
  private String transcriptId;

  /**
   * Genomic positions in the transcript containing some part of the variant
   */
  @NotNull
  private int[] genomicPositions;

  /**
   * Bases containing some part of the variant on positions from genomicPositions
   */
  @NotNull
  private String[] genomicBases;

  /**
   * related bases on CDS of the transcript
   */
  @NotNull
  private String[] cdsBases;

  /**
   * one letter amino acid code
   */
  @NotNull
  private String aa;

  /**
   * Index of the amino acid in the transcript. Index 1 corresponds to the CDS bases 0, 1 and 2
   */
  @NotNull
  private int aaPos;

  /**
   * Chromosome
   */
  @NotNull
  private String chr;
}
