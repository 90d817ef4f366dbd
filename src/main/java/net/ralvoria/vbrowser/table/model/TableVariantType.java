/*
 * Enumerates the six table variants that column configs and assignments can target.
 */
package net.ralvoria.vbrowser.table.model;

public enum TableVariantType {
    SNV_ZGM, MT_ZGM, CNV_ZGM, CNV_DECON, CNV_CNVKIT, SV_MANTA
}
