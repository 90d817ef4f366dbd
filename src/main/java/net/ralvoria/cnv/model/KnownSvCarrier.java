/*
 * Known structural variant on a chromosome interval with its SvType and id, plus optional
 * phenotype, disease, frequency, pathogenicity level and transcript. Null optional fields are
 * dropped in JSON output.
 */
package net.ralvoria.cnv.model;

import am.ralvoria.classifier.model.PathogenicityLevel;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class KnownSvCarrier implements ChrRangeExclusive {

    @NotNull
    private String chr;
    private int start;
    private int end;

    @NotNull
    private SvType type;

    @Nullable
    private String phenotype;

    @Nullable
    private String disease;

    @NotNull
    private String id;

    /**
     * Boxed Float so that a missing frequency stays null and is omitted instead of being written
     * as 0.
     */
    @Nullable
    private Float frequency;

    @Nullable
    private PathogenicityLevel pathogenicityLevel;

    @Nullable
    private String insideTranscript;

}
