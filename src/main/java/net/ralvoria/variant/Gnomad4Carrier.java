/*
 * Carries gnomAD 4 values for one variant as a Lombok data bean with generated accessors, equals,
 * hashCode and toString. Every field is a nullable boxed type, and Jackson omits any null field
 * when it writes JSON.
 */
package net.ralvoria.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import lombok.Data;

/**
 * gnomAD 4 object.
 */
@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Gnomad4Carrier {
    @Nullable
    private String filter;

    @Nullable
    private Integer ac;

    @Nullable
    private Integer an;

    @Nullable
    private Float af;

    /**
     * Snake_case names carry through to Lombok's getters, such as getMedian_depth, so the JSON
     * keys Jackson derives from them keep their underscores.
     */
    @Nullable
    private Integer median_depth;

    @Nullable
    private Integer ac_male;

    @Nullable
    private Integer an_male;

    @Nullable
    private Integer ac_grpmax;

    @Nullable
    private Integer an_grpmax;

    @Nullable
    private Float af_grpmax;

    @Nullable
    private Float fafmax_faf95_max_gnomad4;

    @Nullable
    private String grpmax;

    @Nullable
    private Float af_afr;

    @Nullable
    private Float af_amr;

    @Nullable
    private Float af_asj;

    @Nullable
    private Float af_eas;

    @Nullable
    private Float af_fin;

    @Nullable
    private Float af_mid;

    @Nullable
    private Float af_nfe;

    @Nullable
    private Float af_remaining;

    @Nullable
    private Float af_sas;
}
