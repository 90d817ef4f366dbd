/*
 * Jackson-mapped coordinates on one genome build: coding start and end, contig, strand, exons and
 * other chromosomes. Null fields are left out when written, and the exon setter turns each raw
 * exon array into a CdotExon.
 */
package net.ralvoria.cdot.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor
public class GenomeBuild {

    @JsonProperty("cds_end")
    private Long cdsEnd;

    @JsonProperty("cds_start")
    private Long cdsStart;
    private String contig;

    @JsonProperty("exons")
    private List<CdotExon> exons;
    private String note;
    private String strand;

    /**
     * Jackson neither reads nor writes this field; it is set only through the Lombok setter.
     */
    @JsonIgnore
    private String url;
    private String tag;

    @JsonProperty("other_chroms")
    private List<String> otherChroms;

    // Each exon arrives as a raw JSON array and is converted to a CdotExon
    @JsonProperty("exons")
    public void setExons(List<List<Object>> value) {
        // Each inner list goes whole to the CdotExon constructor, and toList() returns an
        // unmodifiable list.
        this.exons = value.stream().map(l -> new CdotExon(l)).toList();
    }

}
