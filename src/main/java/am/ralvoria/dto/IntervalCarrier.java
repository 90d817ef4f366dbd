/*
 * Holds chr, start and an optional end, with a compact custom string form.
 */
package am.ralvoria.dto;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@SuppressWarnings("DesignForExtension")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class IntervalCarrier {
    @NotNull
    private String chr;
    @NotNull
    private Integer start;
    @Nullable
    private Integer end;

    @Override
    public String toString() {
        // Drops end when it is null or equal to start, so chr1, 5, 5 prints chr1-5 while chr1, 5,
        // 9 prints chr1-5-9.
        return chr + "-" + start + ((end == null || end.equals(start)) ? "" : "-" + end);
    }
}
