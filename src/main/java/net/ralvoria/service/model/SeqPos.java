/*
 * Sequence name and position pair, printed as seq:pos0, e.g. chr1:100.
 */
package net.ralvoria.service.model;

public record SeqPos(String seq, int pos0) {
  @Override
  public String toString() {
    return seq + ":" + pos0;
  }
}
