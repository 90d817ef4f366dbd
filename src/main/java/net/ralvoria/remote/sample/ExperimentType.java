/*
 * Fixed set of experiment kinds that a sample request names in its experimentType field.
 */
package net.ralvoria.remote.sample;

public enum ExperimentType {

    TRIO,

    JOINT,

    PAIR,

    WGS,

    AMPLICON,

    METHYLATION,

    RNASEQ,

    ENRICHMENT,
    ENRICHMENT_FROM_BAM,

    OTHER,

    VCF,

    MULTI,
    
}
