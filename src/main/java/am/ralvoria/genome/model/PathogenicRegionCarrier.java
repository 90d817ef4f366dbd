package am.ralvoria.genome.model;

import am.ralvoria.classifier.model.PathogenicityLevel;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

/**
 * Class representing a region of genome that might be pathogenic.
 */
@Data
public class PathogenicRegionCarrier implements IChromosomeRegionInclusive, IHasExternalIds {
    /**
     * Database identifier
     */
    @NotBlank
    private String id;
    /**
     * Name of source. Example: ClinVar
     */
    @NotBlank
    private String source;
    /**
     * 1-based position of alt/ref sequence
     * Start and end are representing a region of chromosome in [start, end] format. 1-based, inclusive.
     */
    private int start;
    /**
     * [start,end]
     * 1-based inclusive position
     */
    private int end;

    /**
     * Pathogenic phenotype
     */
    @Nullable
    private String phenotype;

    /**
     * What is the level of confidence here? Different sources express different levels of confidence.
     */
    @Nullable
    private String significanceLevel;
    /**
     * Coarse level that may accompany the free-text significance, so either one can be set while
     * the other stays null.
     */
    @Nullable
    private PathogenicityLevel pathogenicityLevel;
    /**
     * Did it prove pathogenic or not evidently pathogenic
     */
    @Nullable
    private String significance;
    /**
     * Reference sequence
     */
    @NotNull
    private String ref;
    /**
     * Alternative sequence
     */
    @NotNull
    private String alt;
    /**
     * Standard identifier. Should be without "chr". Examples: 1, 2, X Y, MT
     */
    @NotNull
    private String chr;

    /**
     * <code>True</code> for <code>+</code>
     * <code>False</code> for <code>-</code>
     */
    @Nullable
    private Boolean strand;

    /**
     * Null when the source gives no external ids; an empty list is a separate case and is not
     * treated as null here.
     */
    @Nullable
    private List<ExternalId> externalIds;

    /**
     * NULL if unknown
     */
    @Nullable
    private VariantImpact impact;

    /**
     * A coarse grained sequence variant type, such as deletion, duplication,
     * insertion, inversion, or single nucleotide variant.
     */
    @Nullable
    private PathogenicRegionCarrierType type;
}
