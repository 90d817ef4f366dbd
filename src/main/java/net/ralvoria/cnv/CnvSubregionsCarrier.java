/*
 * JSON entry for one part of a CNV, nested in CnvAnnotatedPublicCarrier; null fields are dropped,
 * and gene_symbol and hgnc_id use snake_case.
 */
package net.ralvoria.cnv;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class CnvSubregionsCarrier {

    @Schema(description = "Start position of the subregion")
    private Integer start;

    @Schema(description = "End position of the subregion")
    private Integer end;

    @Schema(description = "Gene symbol associated with this subregion")
    @JsonProperty("gene_symbol")
    private String geneSymbol;

    /**
     * Boxed Integer, so an absent ID stays null and is left out of the JSON.
     */
    @Schema(description = "HGNC ID of the gene")
    @JsonProperty("hgnc_id")
    private Integer hgncId;

    @Schema(description = "Description or characteristics of this subregion")
    private String description;

}
