/*
 * Bundles a list of intervals with from and dest strings; @NotNull marks all three for bean
 * validation, and Lombok supplies accessors, constructors and toString.
 */
package am.ralvoria.dto;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@SuppressWarnings("DesignForExtension")
@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class LiftOverMultipleQuery {
    @NotNull
    private List<IntervalCarrier> intervalCarrier;
    @NotNull
    private String from;
    @NotNull
    private String dest;
}
