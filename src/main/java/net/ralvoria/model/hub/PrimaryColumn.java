/*
 * Maps each constant to an underscore-prefixed column name, read through the Lombok-generated
 * getValue(); that string, not the constant name, is the column name.
 */
package net.ralvoria.model.hub;

import lombok.Getter;

@Getter
public enum PrimaryColumn {
    SEQ("_seq"),
    POS("_pos"),
    DEL("_del"),
    INS("_ins"),
    START("_start"),
    END("_end"),
    HGNC_ID("_hgnc_id"),
    TRANSCRIPT_ID("_transcript_id"),
    AAPOS("_aapos"),
    AASTART("_aastart"),
    AAEND("_aaend"),
    AAREF("_aaref"),
    AAALT("_aaalt"),
    SVTYPE("_svtype");

    private final String value;

    PrimaryColumn(String value) {
        this.value = value;
    }

}
