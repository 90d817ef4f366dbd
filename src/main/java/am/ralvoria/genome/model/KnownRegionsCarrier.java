/*
 * Wraps a list of known regions; chained Lombok setters return this for fluent building.
 */
package am.ralvoria.genome.model;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class KnownRegionsCarrier {
    private List<KnownRegionCarrier> regions;
}
