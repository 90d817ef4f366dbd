package net.ralvoria;

import org.springframework.aot.generate.Generated;
import org.springframework.boot.EnvironmentPostProcessor;
import org.springframework.boot.SpringApplication;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * AOT {@link EnvironmentPostProcessor} that applies initialization as defined on
 * {@link RalvoRiaClientApplication}.
 */
@Generated
public class RalvoRiaClientApplication__EnvironmentPostProcessor implements EnvironmentPostProcessor {
  @Override
  public void postProcessEnvironment(ConfigurableEnvironment environment,
      SpringApplication application) {
    // This EnvironmentPostProcessor applies initialization to the environment as defined by
    // net.ralvoria.RalvoRiaClientApplication.
    addActiveProfiles(environment);
  }

  private static void addActiveProfiles(ConfigurableEnvironment environment) {
    environment.addActiveProfile("desktop");
  }
}
