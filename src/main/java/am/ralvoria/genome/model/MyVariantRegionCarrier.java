/*
 * Holds one variant region: coordinates, optional deletion length and inserted sequence, plus
 * eight integer lists, with Lombok-generated accessors and value equality.
 */
package am.ralvoria.genome.model;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.Data;

@Data
public class MyVariantRegionCarrier implements IChromosomeRegionInclusive {
    @Nullable
    private String id;

    /**
     * Start and end are primitive and default to 0 when unset, unlike the nullable boxed fields.
     */
    private int start;

    private int end;

    @Nullable
    private Boolean strand;
    
    @Nullable
    private Integer delLen;
    
    @Nullable
    private String ins;

    private String chr;
    
    /**
     * These lists may be null, and equality compares them element by element.
     */
    private List<Integer> homOthPass;
    private List<Integer> hetOthPass;
    private List<Integer> homOthFilt;
    private List<Integer> hetOthFilt;
    private List<Integer> homPopPass;
    private List<Integer> hetPopPass;
    private List<Integer> homPopFilt;
    private List<Integer> hetPopFilt;
}
