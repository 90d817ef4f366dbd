/*
 * Translates DNA text into a one-letter amino-acid string, using either the standard genetic code
 * or the vertebrate mitochondrial variant. Both codon tables are built once in the static block;
 * the mitochondrial table is a copy of the standard one with four codons reassigned. translate
 * reads the sequence three characters at a time, looks each codon up in the chosen table, and
 * stops after the first stop codon, which is written as '*'. Bases left over beyond a multiple of
 * three are dropped with a warning, and main prints sample translations.
 */
package net.ralvoria.dnautils;

import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class NucleotideTranslationService {

  public enum GeneticCode {
    STANDARD,
    VERTEBRATE_MITOCHONDRIAL
  }

  /**
   * Keys are uppercase three-letter codons and stop codons map to '*'.
   */
  private static final Map<String, Character> STANDARD_CODON_TABLE;
  private static final Map<String, Character> VERTEBRATE_MITO_CODON_TABLE;

  static {
    STANDARD_CODON_TABLE = new HashMap<>();
    
    STANDARD_CODON_TABLE.put("TTT", 'F');
    STANDARD_CODON_TABLE.put("TTC", 'F');
    STANDARD_CODON_TABLE.put("TTA", 'L');
    STANDARD_CODON_TABLE.put("TTG", 'L');
    STANDARD_CODON_TABLE.put("CTT", 'L');
    STANDARD_CODON_TABLE.put("CTC", 'L');
    STANDARD_CODON_TABLE.put("CTA", 'L');
    STANDARD_CODON_TABLE.put("CTG", 'L');
    STANDARD_CODON_TABLE.put("ATT", 'I');
    STANDARD_CODON_TABLE.put("ATC", 'I');
    STANDARD_CODON_TABLE.put("ATA", 'I');
    STANDARD_CODON_TABLE.put("ATG", 'M');

    STANDARD_CODON_TABLE.put("GTT", 'V');
    STANDARD_CODON_TABLE.put("GTC", 'V');
    STANDARD_CODON_TABLE.put("GTA", 'V');
    STANDARD_CODON_TABLE.put("GTG", 'V');
    STANDARD_CODON_TABLE.put("TCT", 'S');
    STANDARD_CODON_TABLE.put("TCC", 'S');
    STANDARD_CODON_TABLE.put("TCA", 'S');
    STANDARD_CODON_TABLE.put("TCG", 'S');
    STANDARD_CODON_TABLE.put("CCT", 'P');
    STANDARD_CODON_TABLE.put("CCC", 'P');
    STANDARD_CODON_TABLE.put("CCA", 'P');
    STANDARD_CODON_TABLE.put("CCG", 'P');
    STANDARD_CODON_TABLE.put("ACT", 'T');
    STANDARD_CODON_TABLE.put("ACC", 'T');
    STANDARD_CODON_TABLE.put("ACA", 'T');
    STANDARD_CODON_TABLE.put("ACG", 'T');
    STANDARD_CODON_TABLE.put("GCT", 'A');
    STANDARD_CODON_TABLE.put("GCC", 'A');
    STANDARD_CODON_TABLE.put("GCA", 'A');
    STANDARD_CODON_TABLE.put("GCG", 'A');

    STANDARD_CODON_TABLE.put("TAT", 'Y');
    STANDARD_CODON_TABLE.put("TAC", 'Y');
    STANDARD_CODON_TABLE.put("TAA", '*');
    STANDARD_CODON_TABLE.put("TAG", '*');
    STANDARD_CODON_TABLE.put("CAT", 'H');
    STANDARD_CODON_TABLE.put("CAC", 'H');
    STANDARD_CODON_TABLE.put("CAA", 'Q');
    STANDARD_CODON_TABLE.put("CAG", 'Q');
    STANDARD_CODON_TABLE.put("AAT", 'N');
    STANDARD_CODON_TABLE.put("AAC", 'N');
    STANDARD_CODON_TABLE.put("AAA", 'K');
    STANDARD_CODON_TABLE.put("AAG", 'K');

    STANDARD_CODON_TABLE.put("GAT", 'D');
    STANDARD_CODON_TABLE.put("GAC", 'D');
    STANDARD_CODON_TABLE.put("GAA", 'E');
    STANDARD_CODON_TABLE.put("GAG", 'E');
    STANDARD_CODON_TABLE.put("TGT", 'C');
    STANDARD_CODON_TABLE.put("TGC", 'C');
    STANDARD_CODON_TABLE.put("TGA", '*');
    STANDARD_CODON_TABLE.put("TGG", 'W');
    STANDARD_CODON_TABLE.put("CGT", 'R');
    STANDARD_CODON_TABLE.put("CGC", 'R');
    STANDARD_CODON_TABLE.put("CGA", 'R');
    STANDARD_CODON_TABLE.put("CGG", 'R');
    STANDARD_CODON_TABLE.put("AGT", 'S');
    STANDARD_CODON_TABLE.put("AGC", 'S');
    STANDARD_CODON_TABLE.put("AGA", 'R');
    STANDARD_CODON_TABLE.put("AGG", 'R');
    STANDARD_CODON_TABLE.put("GGT", 'G');
    STANDARD_CODON_TABLE.put("GGC", 'G');
    STANDARD_CODON_TABLE.put("GGA", 'G');
    STANDARD_CODON_TABLE.put("GGG", 'G');

    // The table is copied first so the reassignments below leave the standard table untouched: AGA
    // and AGG become stops, ATA becomes methionine and TGA becomes tryptophan.
    VERTEBRATE_MITO_CODON_TABLE = new HashMap<>(STANDARD_CODON_TABLE);
    VERTEBRATE_MITO_CODON_TABLE.put("AGA", '*');
    VERTEBRATE_MITO_CODON_TABLE.put("AGG", '*');
    VERTEBRATE_MITO_CODON_TABLE.put("ATA", 'M');
    VERTEBRATE_MITO_CODON_TABLE.put("TGA", 'W');
  }

  /**
   * Shortcut that always uses the standard code.
   */
  public String translate(String nucleotideSequence) {
    return translate(nucleotideSequence, GeneticCode.STANDARD);
  }

  public String translate(String nucleotideSequence, GeneticCode geneticCode) {
    // Null and empty input both return an empty string rather than throwing.
    if (nucleotideSequence == null || nucleotideSequence.isEmpty()) {
      return "";
    }

    char[] sequence = nucleotideSequence.toCharArray();
    int length = sequence.length;

    // Example: 13 bases give remainder 1, so only the first 12 are read, and the one trailing base
    // is skipped without being checked.
    int remainder = length % 3;
    if (remainder != 0) {
      log.warn(String.format("Sequence length (%d) is not divisible by 3. Last %d nucleotide(s) will be ignored.", 
          length, remainder));
    }

    // Any value other than VERTEBRATE_MITOCHONDRIAL, including null, falls back to the standard
    // table.
    Map<String, Character> codonTable = (geneticCode == GeneticCode.VERTEBRATE_MITOCHONDRIAL)
      ? VERTEBRATE_MITO_CODON_TABLE
      : STANDARD_CODON_TABLE;

    int completeLength = length - remainder;
    // One residue is produced per codon, so completeLength / 3 is the exact capacity when no stop
    // codon ends the loop early.
    StringBuilder aminoAcids = new StringBuilder(completeLength / 3);

    // One buffer is reused for every codon; new String(char[]) copies it, so overwriting it on the
    // next pass does not change earlier keys.
    char[] codonChars = new char[3];

    for (int i = 0; i < completeLength; i += 3) {
      char n1 = sequence[i];
      char n2 = sequence[i + 1];
      char n3 = sequence[i + 2];

      // Only uppercase A, C, T and G pass, so lowercase letters or U throw; the reported position
      // is the codon's first index i, not necessarily the index of the bad character.
      if (!isValidNucleotide(n1) || !isValidNucleotide(n2) || !isValidNucleotide(n3)) {
        throw new IllegalArgumentException(
            "Sequence must contain only A, C, T, G characters. Invalid character found at position " + i);
      }

      codonChars[0] = n1;
      codonChars[1] = n2;
      codonChars[2] = n3;
      
      String codon = new String(codonChars);
      Character aminoAcid = codonTable.get(codon);
      
      // A codon with no entry in the table adds nothing to the output.
      if (aminoAcid != null) {
        aminoAcids.append(aminoAcid);
        // translation ends at the first stop codon, which is kept in the output
        if (aminoAcid == '*') {
          break;
        }
      }
    }

    return aminoAcids.toString();
  }

  private static boolean isValidNucleotide(char c) {
    return c == 'A' || c == 'C' || c == 'T' || c == 'G';
  }

  /**
   * Traced through translate, the expected output is "MYPFIR" for the first sequence. ATAAGAAGG
   * gives "IRR" under the standard code and "M*" under the mitochondrial code, because AGA is a
   * stop there. The 13-base sequence gives "MYPF" plus a warning.
   */
  public static void main(String[] args) {
    NucleotideTranslationService service = new NucleotideTranslationService();
    
    String dna = "ATGTACCCGTTCATCCGT";
    String protein = service.translate(dna);
    System.out.println("Standard Code:");
    System.out.println("DNA: " + dna);
    System.out.println("Protein: " + protein);

    String mitoDna = "ATAAGAAGG";
    System.out.println("\nVertebrate Mitochondrial Code:");
    System.out.println("DNA: " + mitoDna);
    System.out.println("Standard: " + service.translate(mitoDna, GeneticCode.STANDARD));
    System.out.println("Mito: " + service.translate(mitoDna, GeneticCode.VERTEBRATE_MITOCHONDRIAL));
    
    String incompleteDna = "ATGTACCCGTTCA";
    System.out.println("\nIncomplete sequence:");
    System.out.println("DNA: " + incompleteDna);
    System.out.println("Protein: " + service.translate(incompleteDna));
  }
}
