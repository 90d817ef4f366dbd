/*
 * Holds one predictor score with its source, its derived PathogenicityLevel and an optional ACMG
 * level, with accessors, equality and both constructors generated by Lombok.
 */
package am.ralvoria.classifier.model;

import am.ralvoria.annotation.model.FeaturedSource;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ComputationalScore {

    @Nullable
    private AcmgLevel acmgLevel;
    @NotNull
    private PathogenicityLevel significance;
    @NotNull
    private FeaturedSource source;
    @NotNull
    private Float value;

    @Override
    public String toString() {
        // Only source and value are printed; the two levels are omitted.
        return source + "=" + value;
    }


}
