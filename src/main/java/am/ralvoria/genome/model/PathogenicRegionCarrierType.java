/*
 * Coarse sequence variant types that a pathogenic region carrier's optional type field can take.
 */
package am.ralvoria.genome.model;

public enum PathogenicRegionCarrierType {
    DEL,
    DUP,
    INS,
    INV,
    SNV,
    MNV
}
