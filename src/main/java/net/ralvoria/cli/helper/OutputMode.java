package net.ralvoria.cli.helper;

/**
 * Controls how output is formatted and directed.
 * <p>
 * {@link #HUMAN} produces colored, human-readable output.
 * {@link #JSON} produces machine-parseable JSON envelopes on stdout.
 */
public enum OutputMode {

  /**
   * HUMAN is the fallback whenever no mode or a null mode is set.
   */
  HUMAN,
  JSON
}
