/*
 * Pairs each constant with a text key returned by getKey(); Lombok's @RequiredArgsConstructor
 * builds the constructor that stores each constant's argument in the final key field.
 */
package am.ralvoria.annotation.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum  FeaturedAnnotationMito {
    APOGEE2_SCORE("APOGEE2_score"),
    MITOTIP_SCORE("MitoTIP_Score"),
    HMTVAR_SCORE("hmtvar_score"),
    GB_FREQ("gbfreq"),
    GB_CNT("gbcnt"),
    DISEASE("disease"),
    DISEASE_STATUS("status"),
    DISEASE_PUBMED_IDS("pubmed_ids"),
    AC_HOM("AC_hom"),
    AC_HET("AC_het"),
    AF_HOM("AF_hom"),
    AF_HET("AF_het"),
    AN("AN"),
    FILTER("FILTER");
    @Getter
    private final String key;
}
