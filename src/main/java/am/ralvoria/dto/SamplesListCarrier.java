/*
 * Mutable bean with an integer size and two integer sets, using hand-written accessors and a
 * readable toString.
 */
package am.ralvoria.dto;

import jakarta.validation.constraints.NotNull;

import java.util.Set;

public class SamplesListCarrier {

  @NotNull
  private Integer size;

  @NotNull
  private Set<Integer> samples;

  @NotNull
  private Set<Integer> samplesPass;

  /**
   * All three fields stay null until their setters run, so NotNull validation fails until each one
   * is set.
   */
  public SamplesListCarrier() {
  }

  public Integer getSize() {
    return size;
  }

  public void setSize(Integer size) {
    this.size = size;
  }

  /**
   * Returns the stored set itself, so changes made by a caller show up in this object.
   */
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

  @Override
  public String toString() {
    // The sets are printed through their own toString, in their iteration order.
    return "SamplesListCarrier [size=" + size + ", samples=" + samples + ", samplesPass=" + samplesPass + "]";
  }


}
