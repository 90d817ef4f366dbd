/*
 * Holds one predictor score with its source, PathogenicityLevel and optional ACMG level, plus an
 * optional rankscore and prediction text; Lombok generates accessors, equality and both
 * constructors.
 */
package am.ralvoria.classifier.model;

import am.ralvoria.annotation.model.FeaturedSource;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(content = JsonInclude.Include.NON_NULL)
public class ComputationalScoreAnnotated {

    @Nullable
    private AcmgLevel acmgLevel;
    @NotNull
    private PathogenicityLevel significance;
    @NotNull
    private FeaturedSource source;
    @NotNull
    private Float value;
    @Nullable
    private Float rankscore;
    @Nullable
    private String pred;

    @Override
    public String toString() {
        // Printed the same way as ComputationalScore, so rankscore and pred never appear in this
        // text.
        return source + "=" + value;
    }


}
