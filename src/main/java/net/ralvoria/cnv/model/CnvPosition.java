/*
 * Mutable chromosome interval for ChrRangeExclusive; Lombok adds accessors, chainable setters
 * returning this, equals, hashCode and both constructors.
 */
package net.ralvoria.cnv.model;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
public class CnvPosition implements ChrRangeExclusive {
    @NotNull
    private String chr;
    private int start;
    private int end;
}
