/*
 * Prints the startup banner to standard error: an ASCII logo, then a line with the title and
 * version read from the Spring environment, each with a fallback default. When the web profile is
 * inactive and checkVersion is still true, it also prints the message returned by the
 * version-check service.
 */
package net.ralvoria;

import java.io.PrintStream;
import java.util.Arrays;

import lombok.Setter;

import net.ralvoria.service.GitHubVersionCheckService;

import org.springframework.boot.Banner;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
@Setter
public class CustomBanner implements Banner {

    /**
     * Defaults to true, and the Lombok setter lets startup code switch it off before the banner is
     * printed.
     */
    private boolean checkVersion = true;

    @Override
    public void printBanner(Environment environment, Class<?> sourceClass, PrintStream out) {
        String appName = environment.getProperty("application.title", "RalvoRia Client");
        String appVersion = environment.getProperty("application.version", "unknown");

        // Owner, repository name and base URL each come from a property with its own default, so
        // the service is built even when none is configured.
        GitHubVersionCheckService versionCheckService = new GitHubVersionCheckService(
            environment.getProperty("github.repo.owner", "example-owner"),
            environment.getProperty("github.repo.name", "ralvoria-cli"),
            appVersion
        );
        versionCheckService.setApiBaseUrl(environment.getProperty("github.api.base-url", "https://api.github.com"));

        PrintStream ps = System.err;

        String ascii = """
                
                  ____                 ____
                 / ___| ___ _ __   ___| __ )  ___
                | |  _ / _ \\ '_ \\ / _ \\  _ \\ / _ \\
                | |_| |  __/ | | |  __/ |_) |  __/
                 \\____|\\___|_| |_|\\___|____/ \\___|
                """;

        String banner = "🧬 %s, 🌟 version: %s   :: 💡 https://ralvoria.net"
            .formatted(appName, appVersion);

        ps.println(ascii);
        ps.println(banner);

        // Check version only if not in web mode and check is enabled
        boolean isWebMode = Arrays.asList(environment.getActiveProfiles()).contains("web");
        // For example, with the web profile active the service is never asked and no version line
        // is printed.
        if (!isWebMode && checkVersion) {
            String versionMessage = versionCheckService.checkVersionOnStartup();
            ps.println(versionMessage);
        }

        ps.println();
    }
}
