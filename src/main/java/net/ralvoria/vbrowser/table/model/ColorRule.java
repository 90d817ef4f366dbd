/*
 * Mutable bean describing a cell coloring rule; Lombok generates accessors, and its setters return
 * this so they can be chained.
 */
package net.ralvoria.vbrowser.table.model;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ColorRule {
    /**
     * Bean Validation requires a type, while every other field may be null.
     */
    @NotNull private ColorRuleType type;
    @Nullable private String lowColor;
    @Nullable private String highColor;
    @Nullable private Double lowValue;
    @Nullable private Double highValue;
    @Nullable private List<ColorThreshold> colorThresholds;
    @Nullable private List<ValueColor> valueColors;
}
