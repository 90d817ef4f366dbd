/*
 * Classification levels declared from benign to pathogenic; Jackson writes each as its display
 * name, so VUS becomes Uncertain_significance.
 */
package net.ralvoria.cnv;

import com.fasterxml.jackson.annotation.JsonValue;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum PathogenicityLevel {

    BENIGN("Benign"),
    LIKELY_BENIGN("Likely_benign"),
    VUS("Uncertain_significance"),
    LIKELY_PATHOGENIC("Likely_pathogenic"),
    PATHOGENIC("Pathogenic");

    private final String displayName;

    @JsonValue
    public String getDisplayName() {
        return displayName;
    }
}
