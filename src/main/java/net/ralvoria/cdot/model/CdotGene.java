/*
 * Gene record mapped by Jackson, with null fields left out of output.
 */
package net.ralvoria.cdot.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Set;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CdotGene {
	/**
	 * Written as _id but read from either _id or id.
	 */
	@JsonProperty("_id")
	@JsonAlias("id")
	private String id;
	
	private Set<String> ids;
	private String aliases;
	private List<String> biotype;
	private String description;
	private String gene_symbol;
	private Integer hgnc;
	private String map_location;
	private String summary;
	/**
	 * Jackson skips url and transcripts both when reading and when writing.
	 */
	@JsonIgnore
	private String url;
	@JsonIgnore
	private List<String> transcripts;
	
	/**
	 * Lombok generates no other hgnc setter beside this one, so the HGNC id arrives as text and is
	 * parsed; null or non-numeric text throws NumberFormatException.
	 */
	public void setHgnc(String hgncString) {
		this.hgnc=Integer.valueOf(hgncString);
	}
}
