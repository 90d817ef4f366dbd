package net.ralvoria.cli.helper;

import java.util.LinkedHashMap;
import java.util.Map;

import net.ralvoria.service.ProgressCounter;
import net.ralvoria.utils.AnsiColors;

import org.jline.terminal.Terminal;
import org.springframework.stereotype.Component;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;

/**
 * Central output layer for the CLI, providing consistent rendering across
 * {@link OutputMode#HUMAN} (colored text) and
 * {@link OutputMode#JSON} (machine-parseable JSON envelopes) modes.
 */
@Component
public class OutputRenderer {

  private final OutputModeContext modeContext;
  private final ObjectMapper mapper;
  private final Terminal terminal;
  private final boolean ansiEnabled;

  public OutputRenderer(OutputModeContext modeContext, ObjectMapperProvider mapperProvider, Terminal terminal) {
    this.modeContext = modeContext;
    this.mapper = mapperProvider.getObjectMapperPretty();
    this.terminal = terminal;
    // A "dumb" terminal type, in any letter case, turns off ANSI coloring for all human-mode
    // messages.
    this.ansiEnabled = !"dumb".equalsIgnoreCase(terminal.getType());
  }

  /* ---- Success output ---- */

  public void ok() {
    if (modeContext.isJsonMode()) {
      System.out.println("{\"status\":\"ok\"}");
    } else {
      System.out.println(ansiEnabled ? AnsiColors.success("OK") : "OK");
    }
  }

  public void ok(String message) {
    if (modeContext.isJsonMode()) {
      Map<String, Object> envelope = new LinkedHashMap<>();
      envelope.put("status", "ok");
      envelope.put("message", message);
      printJson(envelope);
    } else {
      System.out.println(ansiEnabled ? AnsiColors.success(message) : message);
    }
  }

  /**
   * Outputs structured data. In human mode prints the human text; in JSON mode prints the envelope with data.
   *
   * @param humanText human-facing text to print in HUMAN mode
   * @param jsonData  the object to serialize as the "data" field in JSON mode
   */
  public void data(String humanText, Object jsonData) {
    if (modeContext.isJsonMode()) {
      printDataEnvelope(jsonData);
    } else {
      System.out.println(humanText);
    }
  }

  /**
   * Outputs a JSON-serializable object as data. In human mode, prints json.toString() as-is.
   */
  public void data(Object jsonData) {
    if (modeContext.isJsonMode()) {
      printDataEnvelope(jsonData);
    } else {
      // Human mode relies on toString, so jsonData must not be null here.
      System.out.println(jsonData.toString());
    }
  }

  /**
   * Prints human-readable text only, suppressed entirely in JSON mode.
   */
  public void printHuman(String text) {
    if (!modeContext.isJsonMode()) {
      System.out.println(text);
    }
  }

  /* ---- Error output (always stderr) ---- */

  public void error(String message) {
    if (modeContext.isJsonMode()) {
      Map<String, Object> envelope = new LinkedHashMap<>();
      envelope.put("error", message);
      envelope.put("code", 1);
      try {
        System.err.println(mapper.writeValueAsString(envelope));
      } catch (JacksonException ex) {
        // If Jackson fails, the envelope is built by hand so stderr still carries valid JSON with
        // the same keys.
        System.err.println("{\"error\":" + jsonEscape(message) + ",\"code\":1}");
      }
    } else {
      System.err.println(ansiEnabled ? AnsiColors.error(message) : message);
    }
  }

  public void warn(String message) {
    if (modeContext.isJsonMode()) {
      Map<String, Object> envelope = new LinkedHashMap<>();
      envelope.put("status", "warning");
      envelope.put("message", message);
      try {
        System.err.println(mapper.writeValueAsString(envelope));
      } catch (JacksonException ex) {
        // Hand-built fallback with the same shape as the mapped envelope; only backslash, quote
        // and newline are escaped.
        System.err.println("{\"status\":\"warning\",\"message\":" + jsonEscape(message) + "}");
      }
    } else {
      System.err.println(ansiEnabled ? AnsiColors.warn(message) : message);
    }
  }

  /* ---- Mode queries ---- */

  public boolean isJsonMode() {
    return modeContext.isJsonMode();
  }

  /* ---- Progress helpers ---- */

  /**
   * Returns a {@link ProgressCounter} that respects the current output mode. In JSON mode, returns a no-op instance
   * that never prints anything, so progress output does not corrupt the JSON stdout envelope.
   */
  public ProgressCounter createProgressCounter() {
    // In JSON mode progress drawing would mix into the JSON output, so a silent counter is
    // returned.
    if (modeContext.isJsonMode()) {
      return new NoOpProgressCounter();
    }
    return new ProgressCounter(terminal);
  }

  /**
   * A no-op subclass of {@link ProgressCounter} that suppresses all terminal output. Used in JSON mode so that progress
   * rendering does not leak into the machine-readable output stream.
   */
  private static final class NoOpProgressCounter extends ProgressCounter {

    /**
     * It passes no terminal to the parent; the overrides below keep the parent from drawing
     * anything.
     */
    NoOpProgressCounter() {
      super(null);
    }

    @Override
    public void display(int total, String action) {
    }

    @Override
    public void display() {
    }

    @Override
    public void reset() {
    }
  }

  /* ---- Internal helpers ---- */

  private void printDataEnvelope(Object data) {
    try {
      Map<String, Object> envelope = new LinkedHashMap<>();
      envelope.put("status", "ok");
      // The data is turned into a tree first, so a conversion failure surfaces here before
      // anything reaches stdout.
      envelope.put("data", mapper.valueToTree(data));
      System.out.println(mapper.writeValueAsString(envelope));
    } catch (JacksonException ex) {
      // Serialization failures go to stderr, so stdout gets no partial or broken data envelope.
      System.err.println("{\"error\":\"serialization failed\",\"code\":1}");
    }
  }

  private void printJson(Object obj) {
    try {
      System.out.println(mapper.writeValueAsString(obj));
    } catch (JacksonException ex) {
      // On failure this prints a bare ok status, dropping the message.
      System.out.println("{\"status\":\"ok\"}");
    }
  }

  private static String jsonEscape(String s) {
    // Example: a"b becomes "a\"b" with the surrounding quotes included.
    return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
  }
}
