/*
 * Holds four sets of integer sample identifiers, each marked @NotNull for bean validation, with
 * plain accessors that store and return the given set reference without copying it.
 */
package am.ralvoria.dto;

import jakarta.validation.constraints.NotNull;

import java.util.Set;

public class V2SDbSamplesCarrier {

    /**
     * The constraints apply only when a validator checks the object; the implicit constructor
     * leaves every set null until its setter runs.
     */
    @NotNull
    private Set<Integer> samples;

    @NotNull
    private Set<Integer> samplesPass;

    @NotNull
    private Set<Integer> samplesAll;

    @NotNull
    private Set<Integer> samplesPassAll;

    public Set<Integer> getSamples() {
        return samples;
    }

    public void setSamples(Set<Integer> samples) {
        this.samples = samples;
    }

    public Set<Integer> getSamplesPass() {
        return samplesPass;
    }

    public void setSamplesPass(Set<Integer> samplesPass) {
        this.samplesPass = samplesPass;
    }

    public Set<Integer> getSamplesAll() {
        return samplesAll;
    }

    public void setSamplesAll(Set<Integer> samplesAll) {
        this.samplesAll = samplesAll;
    }

    public Set<Integer> getSamplesPassAll() {
        return samplesPassAll;
    }

    public void setSamplesPassAll(Set<Integer> samplesPassAll) {
        this.samplesPassAll = samplesPassAll;
    }
}
