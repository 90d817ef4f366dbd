package net.ralvoria.service;

import java.io.PrintWriter;

import org.jline.terminal.Terminal;

/**
 * A one-line progress spinner with a counter, redrawn in place on the terminal with a carriage
 * return, e.g. "/ Loading VCF to in memory database: 12000".
 */
public class ProgressCounter {

  /**
   * Drawn in this order, so the first redraw after construction or reset shows '|'.
   */
  private static final char[] SPINNER = {'|', '/', '-', '\\'};

  private final Terminal terminal;
  private int spinnerStep;
  private int count;
  private String action = "";
  private int lastLineLength;

  public ProgressCounter(Terminal terminal) {
    this.terminal = terminal;
  }

  /**
   * Remembers the count and action and redraws the line.
   */
  public void display(int count, String action) {
    this.count = count;
    this.action = action;
    display();
  }

  /**
   * Redraws the line with the last count and action, advancing the spinner by one step.
   */
  public void display() {
    String line = SPINNER[spinnerStep] + " " + action + ": " + count;
    // Wraps modulo 4, so the index never leaves the array.
    spinnerStep = (spinnerStep + 1) % SPINNER.length;
    PrintWriter writer = terminal.writer();
    // Trailing spaces wipe what is left of a longer previous line.
    writer.print("\r" + line + " ".repeat(Math.max(0, lastLineLength - line.length())));
    writer.flush();
    // Kept so the next redraw knows how many columns to blank, and reset knows how wide the line
    // to clear is.
    lastLineLength = line.length();
  }

  /**
   * Clears the progress line and forgets the count and action.
   */
  public void reset() {
    // Prints nothing if no line was drawn since the last reset.
    if (lastLineLength > 0) {
      PrintWriter writer = terminal.writer();
      writer.print("\r" + " ".repeat(lastLineLength) + "\r");
      writer.flush();
    }
    spinnerStep = 0;
    count = 0;
    action = "";
    lastLineLength = 0;
  }
}
