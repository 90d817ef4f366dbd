/*
 * Wraps one required genome sequence string with a plain getter and setter.
 */
package am.ralvoria.genome.model;

import jakarta.validation.constraints.NotNull;

public class GenomeSequenceCarrier {
  @NotNull
  private String sequence;

  public String getSequence() {
    return sequence;
  }

  public void setSequence(String sequence) {
    this.sequence = sequence;
  }
}
