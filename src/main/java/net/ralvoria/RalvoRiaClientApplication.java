package net.ralvoria;

import am.ralvoria.mapper.BasicMapper;

import java.util.Arrays;

import lombok.RequiredArgsConstructor;

import net.ralvoria.cli.RalvoRiaCommand;
import net.ralvoria.cli.helper.OutputModeContext;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;
import org.springframework.retry.annotation.EnableRetry;

import picocli.CommandLine;

@SpringBootApplication
@RequiredArgsConstructor
@EnableRetry
public class RalvoRiaClientApplication implements CommandLineRunner {

  private final CommandLine.IFactory picocliFactory;
  private final RalvoRiaCommand ralvoRiaCommand;
  private final Environment environment;
  private final OutputModeContext outputModeContext;

  /**
   * Entry Point
   *
   * @param args program arguments
   */
  public static void main(final String[] args) {
    System.setProperty("samjdk.optimistic_vcf_4_4", "true");
    SpringApplication app = new SpringApplication(RalvoRiaClientApplication.class);

    // Setup banner
    CustomBanner banner = new CustomBanner();
    // The check runs only for an argument-free start. "--no-version-check" also turns it off, and
    // since that flag is itself an argument, the empty-args test already covers it.
    boolean disableVersionCheck = args != null && Arrays.stream(args)
        .anyMatch(arg -> "--no-version-check".equals(arg));
    banner.setCheckVersion(!disableVersionCheck && (args == null || args.length == 0));
    app.setBanner(banner);

    // Profiles must be added before run(), because the Environment is built inside run() and
    // isDesktopMode cannot read it yet.
    if (isDesktopMode(args)) {
      app.setAdditionalProfiles("desktop");
    }

    app.run(args);
  }


  @Override
  public void run(final String... args) {
    // Skip CLI execution for both web and desktop modes
    boolean isJavaFxMode = Arrays.stream(environment.getActiveProfiles())
        .anyMatch(profile -> "web".equals(profile) || "desktop".equals(profile))
        || environment.getProperty("ralvoria.desktop", Boolean.class, false);

    // Under the web or desktop profiles, or with ralvoria.desktop=true, the CLI is not run and
    // System.exit is not called, so the context stays up.
    if (isJavaFxMode) {
      return;
    }

    // Test mode: skip CLI execution
    if (environment.getProperty("ralvoria.test.mode", Boolean.class, false)) {
      return;
    }

    // With at-file expansion off, arguments starting with '@' are passed through literally and not
    // read as file names.
    final int exitCode = new CommandLine(ralvoRiaCommand, picocliFactory)
        .setExpandAtFiles(false)
        .setCaseInsensitiveEnumValuesAllowed(true)
        .setExecutionStrategy(parseResult -> {
          // Pass the root command's output mode to the shared OutputModeContext
          RalvoRiaCommand ralvoRiaCommand = (RalvoRiaCommand) parseResult.commandSpec().userObject();
          // The mode must be set before execution so the exception handler below can choose JSON
          // or text output.
          outputModeContext.setMode(ralvoRiaCommand.getOutputMode());
          return new CommandLine.RunLast().execute(parseResult);
        })
        .setExecutionExceptionHandler((ex, commandLine, parseResult) -> {
          String msg = ex.getMessage() != null ? ex.getMessage() : ex.getClass().getSimpleName();
          if (outputModeContext.isJsonMode()) {
            // Backslashes are escaped first so the backslashes added later are not doubled, e.g.
            // a"b becomes a\"b.
            String escaped = msg.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
            System.err.println("{\"error\":\"" + escaped + "\",\"code\":1}");
          } else {
            commandLine.getErr().println(
                commandLine.getColorScheme().errorText("ERROR: " + msg));
          }
          return 1;
        })
        .execute(args);
    // Exits even when non-daemon threads are still alive, and returns the picocli code (1 on an
    // execution error).
    System.exit(exitCode);
  }


  /**
   * Basic Mapper Instance
   *
   * @return basic mapper
   */
  @Bean
  BasicMapper basicMapper() {
    return BasicMapper.INSTANCE;
  }

  private static boolean isDesktopMode(final String[] args) {
    // isDesktopMode() runs BEFORE Spring creates the Environment.
    // therefore check it again on the command line and on env variable
    boolean fromArgs = args != null && Arrays.stream(args)
        .anyMatch(a -> "--ralvoria.desktop=true".equalsIgnoreCase(a)
            || "--ralvoria.desktop".equalsIgnoreCase(a));
    // The environment variable is compared case-insensitively, so "TRUE" also enables desktop
    // mode.
    return fromArgs || "true".equalsIgnoreCase(System.getenv("RALVORIA_DESKTOP"));
  }
}
