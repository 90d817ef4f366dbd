package net.ralvoria.service.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Outcome of checking a local annotation database; the message lists the issues found, one per
 * line.
 */
@Data
@AllArgsConstructor
public class DatabaseCorrectnessCheckResult {
  private boolean correct;
  /**
   * Holds one issue per line, so callers can split it on newlines to get the individual issues.
   */
  private String message;
}
