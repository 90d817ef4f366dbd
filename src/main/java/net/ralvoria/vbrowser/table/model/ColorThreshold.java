/*
 * Pairs a required numeric value with a required color class string, using chainable setters.
 */
package net.ralvoria.vbrowser.table.model;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ColorThreshold {
    @NotNull private Double value;
    @NotNull private String colorClass;
}
