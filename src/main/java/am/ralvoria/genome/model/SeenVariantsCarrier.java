/*
 * Holds a list of seen variant carriers, each one VCF line, and its setters return this object so
 * calls can chain.
 */
package am.ralvoria.genome.model;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SeenVariantsCarrier {
    private List<SeenVariantCarrier> variants;
}
