/*
 * Sample source kinds; with no custom mapping, Jackson uses the constant names.
 */
package net.ralvoria.remote.sample;

public enum SampleSourceType {
    BLOOD,
    SALIVA,
    TISSUE_FROZEN,
    TISSUE_FFPE,
    OTHER
}
