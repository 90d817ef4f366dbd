/*
 * Holds one known region record: coordinates, alleles, chromosome, source and optional frequency,
 * strand, impact and external ids, with Lombok-generated accessors, equals, hashCode and toString.
 */
package am.ralvoria.genome.model;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

import lombok.Data;

@Data
public class KnownRegionCarrier implements IChromosomeRegionInclusive, IHasExternalIds {
    @Nullable
    private String id;

    /**
     * Bean Validation rejects a null, empty or whitespace-only source when this object is
     * validated.
     */
    @NotBlank
    private String source;

    /**
     * Primitive ints, so start and end read as 0 when never set.
     */
    private int start;
    private int end;

    @Nullable
    private Double frequency;
    
    @Nullable
    private Boolean strand;

    private String ref;
    private String alt;

    private String chr;

    @Nullable
    private List<ExternalId> externalIds;
    
    @Nullable
    private String impact;
}
