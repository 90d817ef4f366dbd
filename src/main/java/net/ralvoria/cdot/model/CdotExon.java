/*
 * Holds one exon's coordinates, number and CDS bounds, filled field by field or from a positional
 * list.
 */
package net.ralvoria.cdot.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CdotExon {
	/**
	 * Needs five Integer or null entries in field order; fewer entries or other types throw.
	 */
	public CdotExon(List<Object> dataList) {
		this.start = (Integer)dataList.get(0);
		this.end = (Integer)dataList.get(1);
		this.number = (Integer)dataList.get(2);
		this.cdsStart = (Integer)dataList.get(3);
		this.cdsEnd = (Integer)dataList.get(4);
	}
	
	private Integer start;
	private Integer end;
	private Integer number;
	private Integer cdsStart;
	private Integer cdsEnd;
}
