package net.ralvoria.cli.helper;

import org.springframework.stereotype.Component;

/**
 * Carries the current {@link OutputMode}; defaults to {@link OutputMode#HUMAN}.
 */
@Component
public class OutputModeContext {

  private OutputMode mode = OutputMode.HUMAN;

  public OutputMode getMode() {
    return mode;
  }

  public void setMode(OutputMode mode) {
    // A null mode falls back to HUMAN, so getMode never returns null.
    this.mode = mode != null ? mode : OutputMode.HUMAN;
  }

  public boolean isJsonMode() {
    return mode == OutputMode.JSON;
  }
}
