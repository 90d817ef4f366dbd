/*
 * Holds nullable frequency values as a Lombok data bean; Jackson writes only the fields that are
 * set and leaves out every null one.
 */
package net.ralvoria.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import lombok.Data;

/**
 * carrier frequency object.
 */
@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class AfCarrier {
    @Nullable
    private String filter;

    @Nullable
    private Integer ac;

    @Nullable
    private Integer an;

    @Nullable
    private Float af;

    @Nullable
    private Integer het;

    @Nullable
    private Integer hom;
}
