/*
 * Wraps the variant list; Bean Validation rejects a null list but accepts an empty one.
 */
package am.ralvoria.genome.model;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

@Data
public class MyVariantsRegionCarrier {
    @NotNull
    private List<MyVariantRegionCarrier> variants;
}
