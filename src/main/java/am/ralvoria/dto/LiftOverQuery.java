/*
 * Single-interval form with one IntervalCarrier plus from and dest, none marked @NotNull.
 */
package am.ralvoria.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LiftOverQuery {
    private IntervalCarrier intervalCarrier;
    private String from;
    private String dest;

}
