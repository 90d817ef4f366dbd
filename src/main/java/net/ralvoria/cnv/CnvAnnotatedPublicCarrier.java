/*
 * Jackson result for one annotated CNV, with null fields dropped from the JSON so that omitted
 * annotations vanish. Multi-word fields are written in snake_case through JsonProperty, and
 * subregions nest CnvSubregionsCarrier entries.
 */
package net.ralvoria.cnv;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class CnvAnnotatedPublicCarrier {

    @Schema(description = "Chromosome identifiers exclude the 'chr' prefix. For example, 1, X, Y. The letter M is used to denote the mitochondria chromosome.")
    private String chr;

    @Schema(description = "1 based start position")
    private Integer start;

    /**
     * Start is 1-based and end is exclusive, so start 100 with end 200 covers positions 100
     * through 199, which is 100 bases.
     */
    @Schema(description = "End position (excluded)")
    private Integer end;

    @JsonProperty("genes_symbols")
    @Schema(description = "Comma-delimited list of gene symbols covered or partially covered by this CNV")
    private String genesSymbols;

    @JsonProperty("acmg_criteria")
    @Schema(description = "Comma-delimited, sorted list of ACMG criteria")
    private String acmgCriteria;

    @JsonProperty("acmg_score")
    @Schema(description = "ACMG score for pathogenicity assessment")
    private Double acmgScore;

    /**
     * Serializes as the enum's display name, such as Likely_pathogenic, rather than the constant
     * name.
     */
    @JsonProperty("acmg_classification")
    @Schema(description = "ACMG classification level")
    private PathogenicityLevel acmgClassification;

    @JsonProperty("subregions")
    @Schema(description = "List of subregions with detailed annotations")
    private List<CnvSubregionsCarrier> subregions;

}
