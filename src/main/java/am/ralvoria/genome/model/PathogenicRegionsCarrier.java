/*
 * Holds a list of pathogenic region carriers, and its setters return this object so calls can
 * chain.
 */
package am.ralvoria.genome.model;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class PathogenicRegionsCarrier {
    private List<PathogenicRegionCarrier> regions;
}
