/*
 * Holds three counters, and the Lombok setters are chained so that each returns this.
 */
package am.ralvoria.classifier.clinvar;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Counts of pathogenic and benign variants
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class ClinvarStatistics {
	
	private int numberOfPathogenic;
	private int numberOfPathogenicNonLofInExonRegion;
	private int numberOfBenignLof;
	
	
	
	/**
	 * The deprecated accessors are aliases over the renamed fields. The truncated-region pair
	 * reads and writes numberOfPathogenic, the exon-region pair reads and writes
	 * numberOfBenignLof, and their setters return void rather than this.
	 */
	@Deprecated
	public int getNumberOfPathogenicInTruncatedRegion() {
		return numberOfPathogenic;
	}
	
	@Deprecated
	public void setNumberOfPathogenicInTruncatedRegion(int numberOfPathogenicInTruncatedRegion) {
		this.numberOfPathogenic = numberOfPathogenicInTruncatedRegion;
	}

	@Deprecated
	public int getNumberOfBenignLofInExonRegion() {
		return numberOfBenignLof;
	}

	@Deprecated
	public void setNumberOfBenignLofInExonRegion(int numberOfBenignLofInExonRegion) {
		this.numberOfBenignLof = numberOfBenignLofInExonRegion;
	}

	
	
	
}
