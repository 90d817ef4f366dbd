package am.ralvoria.genome.model;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Builder and all-args constructor coexist with the no-args one, so the body can be set at
 * creation or later.
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class VcfCarrier {
    /**
     * Body of file. Includes each line and information about linked sample.
     */
    @Nullable
    private List<VcfLineCarrier> body;
}
