/*
 * Holds optional count, frequency and label values as a mutable bean. Lombok generates the
 * accessors, equals, hashCode, toString and a no-argument constructor. Jackson leaves out any
 * field that is null when it writes JSON.
 */
package net.ralvoria.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * Every field is made private, so reads and writes go through the generated getters and setters.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GnomadCarrier {
    @Nullable String filter;
    /**
     * Boxed types let null stand for a value never supplied, which keeps it apart from a real
     * zero.
     */
    @Nullable Integer  ac;
    @Nullable Integer  an;
    @Nullable Float af;
    @Nullable Integer median_depth;
    @Nullable Integer ac_male;
    @Nullable Integer an_male;
    @Nullable Integer ac_popmax;
    @Nullable Integer an_popmax;
    @Nullable Float af_popmax;
    @Nullable Float faf95_popmax;
    @Nullable String popmax;
    @Nullable Float af_afr;
    @Nullable Float af_ami;
    @Nullable Float af_amr;
    @Nullable Float af_asj;
    @Nullable Float af_eas;
    @Nullable Float af_fin;
    @Nullable Float af_mid;
    @Nullable Float af_nfe;
    @Nullable Float af_oth;
    @Nullable Float af_sas;
}
