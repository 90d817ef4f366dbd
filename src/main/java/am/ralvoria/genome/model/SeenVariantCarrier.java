package am.ralvoria.genome.model;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

import lombok.Data;

/**
 * Class representing a genome position.
 * This class stores one vcf line together with the samples that have it.
 */
@Data
public class SeenVariantCarrier implements IChromosomeRegionInclusive {

    /**
     * VCF ID.
     */
    @Nullable
    private String id;

    /**
     * Same inclusive [start, end] convention as the interface it implements, so a single-base
     * variant has start equal to end.
     */
    private int start;

    private int end;

    /**
     * <code>True</code> for <code>+</code>
     * <code>False</code> for <code>-</code>
     */
    @Nullable
    private Boolean strand;

    /**
     * Unlike the pathogenic carrier, these carry no validation annotations, so nothing here
     * rejects null.
     */
    private String ref;
    private String alt;
    private String chr;

    /**
     * Set of genome IDs associated with this position.
     */
    @NotNull
    private Set<Integer> samples;
    /**
     * Set of genome IDs associated with this position.
     * This position is found to be passed.
     */
    @NotNull
    private Set<Integer> samplesPass;
    /**
     * Set of genome IDs associated with this position.
     */
    @NotNull
    private Set<Integer> samplesAll;
    /**
     * Set of genome IDs associated with this position.
     */
    @NotNull
    private Set<Integer> samplesPassAll;
}
