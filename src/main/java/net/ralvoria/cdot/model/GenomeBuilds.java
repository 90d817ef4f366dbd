/*
 * Jackson-mapped pair of GenomeBuild entries under the JSON keys GRCh38 and GRCh37; a build that
 * is absent stays null and is omitted on output.
 */
package net.ralvoria.cdot.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor
public class GenomeBuilds {

    @JsonProperty("GRCh38")
    private GenomeBuild grCh38;
    @JsonProperty("GRCh37")
    private GenomeBuild grCh37;

}
