/*
 * Transcript record mapped by Jackson, binding snake_case JSON names to camelCase fields and
 * leaving nulls out of output.
 */
package net.ralvoria.cdot.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CdotTranscript {
	/**
	 * Read from _id or id, written as _id.
	 */
	@JsonProperty("_id")
	@JsonAlias("id")
	private String id;
	
	private List<String> biotype;
	@JsonProperty("gene_name")
	private String geneName;
	@JsonProperty("gene_version")
	private String geneVersion;
	@JsonProperty("genome_builds")
	private GenomeBuilds genomeBuilds;
	private Integer hgnc;
	private String protein;
	@JsonProperty("start_codon")
	private Long startCodon;
	@JsonProperty("stop_codon")
	private Long stopCodon;
	private Long partial;
	
	/**
	 * The only hgnc setter, so the HGNC id is parsed from text; null or non-numeric input throws
	 * NumberFormatException.
	 */
	public void setHgnc(String hgncString) {
		this.hgnc=Integer.valueOf(hgncString);
	}
}
