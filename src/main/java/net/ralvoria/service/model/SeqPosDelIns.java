/*
 * Prints seq:pos0:del:ins, with del blank when zero and ins blank when null, e.g. chr1:5::A.
 */
package net.ralvoria.service.model;

public record SeqPosDelIns(String seq, int pos0, int del, String ins) {

  @Override
  public String toString() {
    return seq + ":" + pos0 + ":" + (del != 0 ? del : "") + ":" + (ins != null ? ins : "");
  }
}
