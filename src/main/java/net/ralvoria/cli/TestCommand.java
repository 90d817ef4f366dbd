/*
 * Provides a hidden `test` command group of developer smoke checks, each of which exercises a
 * single facility and shares no state with the others. They cover the ProgressCounter display, VCF
 * loading through TestService, picocli multi-value options, fixed-width table formatting with
 * printf, and ANSI colour output on the JLine Terminal. The parent command only prints its usage.
 */
package net.ralvoria.cli;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.service.ProgressCounter;
import net.ralvoria.service.TestService;
import net.ralvoria.utils.AnsiColors;

import org.jline.terminal.Terminal;
import org.springframework.stereotype.Component;

import picocli.CommandLine.Command;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Option;
import picocli.CommandLine.Spec;

/**
 * hidden = true keeps this group and its subcommands out of picocli's generated help listings,
 * although they can still be invoked by name.
 */
@Command(
    name = "test",
    description = "Developer smoke-test commands (hidden).",
    hidden = true,
    subcommands = {
        TestCommand.Progress.class,
        TestCommand.Duck.class,
        TestCommand.Repeat.class,
        TestCommand.Table.class,
        TestCommand.Color.class
    }
)
@Component
public class TestCommand implements Runnable {

  @Spec
  CommandSpec spec;

  @Override
  public void run() {
    // Runs when `test` is called without a subcommand and prints its help.
    spec.commandLine().usage(System.out);
  }

  /**
   * {@code test progress} — animated progress counter smoke test.
   */
  @Command(name = "progress", description = "Test the progress spinner.", hidden = true)
  @Component
  @RequiredArgsConstructor
  @Slf4j
  public static class Progress implements Callable<Integer> {

    private final ProgressCounter progressCounter;

    @Override
    public Integer call() throws InterruptedException {
      // The loop passes the values 0 to 99 with 100 ms pauses, so the run lasts about ten seconds.
      // reset is called before "OK" is printed.
      for (int i = 0; i < 100; i++) {
        progressCounter.display(i, "Progress");
        Thread.sleep(100);
      }
      progressCounter.reset();
      System.out.println("OK");
      return 0;
    }
  }

  /**
   * {@code test duck} — DuckDB VCF loading smoke test.
   */
  @Command(name = "duck", description = "Test DuckDB VCF loading.", hidden = true)
  @Component
  @RequiredArgsConstructor
  public static class Duck implements Callable<Integer> {

    private final TestService testService;

    @Override
    public Integer call() {
      // Reads a fixed absolute path, so it only works on a machine where that file exists.
      // TestService.duck's result is printed as returned.
      File f = new File("/wum/devuser/experiments/wgs/Sample_R_21038_N_NA12878_N88_WGS_S104.hg38.vcf.gz");
      System.out.println(testService.duck(f));
      return 0;
    }
  }

  /**
   * {@code test repeat} — multi-value option parsing smoke test.
   */
  @Command(name = "repeat", description = "Test multi-value options.", hidden = true)
  @Component
  public static class Repeat implements Callable<Integer> {

    /**
     * With arity "1..*", one --item may be followed by several values, and repeated --item options
     * are collected into the same list.
     */
    @Option(names = "--item", arity = "1..*", description = "One or more item values.")
    ArrayList<String> items;

    @Override
    public Integer call() {
      // picocli leaves the field null when --item is absent, so both null and empty lead to "No
      // items".
      if (items == null || items.isEmpty()) {
        System.out.println("No items");
      } else {
        System.out.println("Items: " + String.join(", ", items));
      }
      return 0;
    }
  }

  /**
   * {@code test table} — ASCII table rendering smoke test.
   */
  @Command(name = "table", description = "Test ASCII table rendering.", hidden = true)
  @Component
  public static class Table implements Callable<Integer> {

    @Override
    public Integer call() {
      String[][] data = {
          {"ID", "Name", "Age"},
          {"1", "Alice", "30"},
          {"2", "Bob", "25"},
          {"3", "Charlie", "35"},
      };
      // The column widths of 5, 10 and 5 in the format match the dash counts in the separator.
      // Values wider than a column are not truncated, so they push the row's later borders to the
      // right.
      String fmt = "| %-5s | %-10s | %-5s |%n";
      String separator = "+-" + "-".repeat(5) + "-+-" + "-".repeat(10) + "-+-" + "-".repeat(5) + "-+";
      System.out.println(separator);
      // The cast spreads the row's strings as printf's varargs, one per %s.
      System.out.printf(fmt, (Object[]) data[0]);
      System.out.println(separator);
      for (int i = 1; i < data.length; i++) {
        System.out.printf(fmt, (Object[]) data[i]);
      }
      System.out.println(separator);
      return 0;
    }
  }

  /**
   * {@code test color} — ANSI colour rendering smoke test.
   */
  @Command(name = "color", description = "Test ANSI colour output.", hidden = true)
  @Component
  @RequiredArgsConstructor
  public static class Color implements Callable<Integer> {

    private final Terminal terminal;

    @Override
    public Integer call() {
      terminal.writer().println("\u001b[31mRed");
      terminal.writer().println("\u001b[34mBlue");
      terminal.writer().println("\u001b[32mGreen");
      terminal.writer().println("\u001b[33mYellow");
      terminal.writer().println("\u001b[37mWhite");
      terminal.writer().println("\u001b[0mNormal");

      // AnsiColors.colorize is called with one or more escape codes per message, for example a
      // colour combined with bold or underline.
      terminal.writer().println(AnsiColors.colorize("Warning!", "\u001b[33m", "\u001b[1m"));
      terminal.writer().println(AnsiColors.colorize("Underlined Info", "\u001b[36m", "\u001b[4m"));
      terminal.writer().println(AnsiColors.colorize("Alert!", "\u001b[91m", "\u001b[103m", "\u001b[1m"));

      // Flushing ensures that the lines written through the terminal's writer appear before the
      // command returns.
      terminal.flush();
      return 0;
    }
  }
}
