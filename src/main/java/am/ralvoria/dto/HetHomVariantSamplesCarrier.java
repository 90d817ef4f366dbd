/*
 * Holds four lists of integer sample ids, split by hom versus het and by population versus
 * non-population, with plain getters and setters.
 */
package am.ralvoria.dto;

import java.util.List;

public class HetHomVariantSamplesCarrier {
    /**
     * All four lists start null and are stored and returned as given, with no copy made.
     */
    private List<Integer> homPopulationSamples;

    private List<Integer> hetPopulationSamples;

    private List<Integer> homNonPopulationSamples;

    private List<Integer> hetNonPopulationSamples;

	/**
	 * Returns the stored list itself, so any change the caller makes shows up here.
	 */
	public List<Integer> getHomPopulationSamples() {
		return homPopulationSamples;
	}

	public void setHomPopulationSamples(List<Integer> homPopulationSamples) {
		this.homPopulationSamples = homPopulationSamples;
	}

	public List<Integer> getHetPopulationSamples() {
		return hetPopulationSamples;
	}

	public void setHetPopulationSamples(List<Integer> hetPopulationSamples) {
		this.hetPopulationSamples = hetPopulationSamples;
	}

	public List<Integer> getHomNonPopulationSamples() {
		return homNonPopulationSamples;
	}

	public void setHomNonPopulationSamples(List<Integer> homNonPopulationSamples) {
		this.homNonPopulationSamples = homNonPopulationSamples;
	}

	public List<Integer> getHetNonPopulationSamples() {
		return hetNonPopulationSamples;
	}

	public void setHetNonPopulationSamples(List<Integer> hetNonPopulationSamples) {
		this.hetNonPopulationSamples = hetNonPopulationSamples;
	}
}
