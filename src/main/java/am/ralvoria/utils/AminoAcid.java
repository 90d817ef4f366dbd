/*
 * Lookup table of the twenty amino acids plus the stop signal, each with its one-letter code,
 * three-letter code, full name and the DNA codons that encode it. Two static maps index the
 * constants by one-letter and three-letter code. They are filled once, after every constant
 * exists, so both lookups are ready before any caller can use the enum.
 */
package am.ralvoria.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AminoAcid {
    ALA("A", "Ala", "Alanine", "GCT", "GCC", "GCA", "GCG"),
    ARG("R", "Arg", "Arginine", "CGT", "CGC", "CGA", "CGG", "AGA", "AGG"),
    ASN("N", "Asn", "Asparagine", "AAT", "AAC"),
    ASP("D", "Asp", "Aspartic Acid", "GAT", "GAC"),
    CYS("C", "Cys", "Cysteine", "TGT", "TGC"),
    GLN("Q", "Gln", "Glutamine", "CAA", "CAG"),
    GLU("E", "Glu", "Glutamic Acid", "GAA", "GAG"),
    GLY("G", "Gly", "Glycine", "GGT", "GGC", "GGA", "GGG"),
    HIS("H", "His", "Histidine", "CAT", "CAC"),
    ILE("I", "Ile", "Isoleucine", "ATT", "ATC", "ATA"),
    LEU("L", "Leu", "Leucine", "TTA", "TTG", "CTT", "CTC", "CTA", "CTG"),
    LYS("K", "Lys", "Lysine", "AAA", "AAG"),
    MET("M", "Met", "Methionine", "ATG"),
    PHE("F", "Phe", "Phenylalanine", "TTT", "TTC"),
    PRO("P", "Pro", "Proline", "CCT", "CCC", "CCA", "CCG"),
    SER("S", "Ser", "Serine", "TCT", "TCC", "TCA", "TCG", "AGT", "AGC"),
    THR("T", "Thr", "Threonine", "ACT", "ACC", "ACA", "ACG"),
    TRP("W", "Trp", "Tryptophan", "TGG"),
    TYR("Y", "Tyr", "Tyrosine", "TAT", "TAC"),
    VAL("V", "Val", "Valine", "GTT", "GTC", "GTA", "GTG"),
    TER("*", "Ter", "Stop Codon", "TAA", "TAG", "TGA");

    private final String shortName;
    private final String longName;
    private final String fullName;
    /**
     * Built by Arrays.asList over the constructor's varargs and returned as is, so the list is
     * fixed-size: add or remove throws UnsupportedOperationException.
     */
    private final List<String> codons;

    private static final Map<String, AminoAcid> shortNameToEnumMap = new HashMap<>();
    private static final Map<String, AminoAcid> longNameToEnumMap = new HashMap<>();

    static {
        for (AminoAcid aminoAcid : AminoAcid.values()) {
            shortNameToEnumMap.put(aminoAcid.shortName, aminoAcid);
            longNameToEnumMap.put(aminoAcid.longName, aminoAcid);
        }
    }

    AminoAcid(String shortName, String longName, String fullName, String... codons) {
        this.shortName = shortName;
        this.longName = longName;
        this.fullName = fullName;
        this.codons = Arrays.asList(codons);
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    public String getFullName() {
        return fullName;
    }

    public List<String> getCodons() {
        return codons;
    }

    /**
     * Exact, case-sensitive match, null when absent: "*" gives TER, "a" gives null.
     */
    public static AminoAcid getByShortName(String shortName) {
        return shortNameToEnumMap.get(shortName);
    }

    /**
     * Also case-sensitive: "Ala" gives ALA, while "ALA" or "Alanine" gives null.
     */
    public static AminoAcid getByLongName(String longName) {
        return longNameToEnumMap.get(longName);
    }
}
