/*
 * Defines the account command group for a picocli command line, with Spring supplying each
 * subcommand's dependencies. The parent command only prints its usage. Connect runs a device
 * authorization flow: it starts a request on the server, shows the verification link and user
 * code, optionally opens a browser, then polls until the server returns credentials or a terminal
 * error, and saves the credentials through EnvironmentService.login. Login saves credentials given
 * on the command line, Logout removes them, and Whoami resolves credentials through AuthMixin and
 * prints the server's reply as pretty JSON. Each subcommand returns 0 on success, and Connect
 * returns 1 for every failure it reports.
 */
package net.ralvoria.cli;

import java.awt.Desktop;
import java.net.InetAddress;
import java.net.URI;
import java.time.Instant;
import java.util.concurrent.Callable;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.ObjectMapperProvider;
import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.cli.mixin.AuthMixin;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.EnvironmentService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import picocli.CommandLine;
import picocli.CommandLine.Command;
import picocli.CommandLine.Spec;

import tools.jackson.databind.JsonNode;

@Command(
        name = "account",
        description = "Manage RalvoRia account credentials.",
        subcommands = {
                AccountCommand.Connect.class,
                AccountCommand.Login.class,
                AccountCommand.Logout.class,
                AccountCommand.Whoami.class
        }
)
@Component
public class AccountCommand implements Runnable {

    @Spec
    CommandLine.Model.CommandSpec spec;

    @Override
    public void run() {
        // Runs when "account" is given without a subcommand, so it only prints the help text to
        // standard output.
        spec.commandLine().usage(System.out);
    }

    @Command(
            name = "connect",
            description = "Connect this device to your ralvoria.net account by approving it in your "
                    + "browser - no copy/pasting an API key required."
    )
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class Connect implements Callable<Integer> {

        // Client id sent when starting the device authorization.
        private static final String CLIENT_ID = "ralvoria-cli";

        // Polling interval used when the server doesn't send one.
        private static final int DEFAULT_INTERVAL_SECONDS = 5;

        private final EnvironmentService environmentService;
        private final RalvoRiaClient ralvoRiaClient;
        private final OutputRenderer renderer;

        @CommandLine.Option(
                names = "--host",
                description = "Alternative RalvoRia server URL. Default: https://api.ralvoria.net/cloud/")
        String host;

        @CommandLine.Option(
                names = "--config-name",
                description = "Named configuration profile (lowercase letters only, e.g. 'prod', 'dev').")
        String configName;

        @CommandLine.Option(
                names = "--no-browser",
                description = "Don't try to open a browser automatically; just print the URL and code.")
        boolean noBrowser;

        @Override
        public Integer call() throws Exception {
            // A blank or missing --host falls back to the stored host. The same value is then used
            // for starting, polling and saving the login.
            var effectiveHost = StringUtils.isNotBlank(host) ? host : environmentService.getHost();

            // The device name is null when the local host name cannot be resolved.
            var code = ralvoRiaClient.startDeviceAuthorization(effectiveHost, CLIENT_ID, resolveDeviceName());
            // These three fields are read with get, which gives null for an absent field, so the
            // server's reply must contain them.
            var deviceCode = code.get("deviceCode").asText();
            var userCode = code.get("userCode").asText();
            var verificationUriComplete = code.get("verificationUriComplete").asText();
            // path and asInt fall back to the given default when a field is absent. For example, a
            // reply without interval and expiresIn polls every 5 seconds for at most 900 seconds.
            var interval = code.path("interval").asInt(DEFAULT_INTERVAL_SECONDS);
            var expiresIn = code.path("expiresIn").asInt(900);

            renderer.printHuman("To connect this device, open this page and approve the request:");
            renderer.printHuman("  " + verificationUriComplete);
            renderer.printHuman(
                    "If it doesn't open automatically, go to " + verificationUriComplete
                            + " and enter this code: " + userCode);

            if (!noBrowser) {
                tryOpenBrowser(verificationUriComplete);
            }

            renderer.printHuman("Waiting for approval...");
            // The returned value becomes the command's exit code.
            return poll(effectiveHost, deviceCode, interval, expiresIn);
        }

        private Integer poll(
                String effectiveHost, String deviceCode, int intervalSeconds, int expiresInSeconds)
                throws InterruptedException {
            // The deadline counts from when polling starts, not from when the server issued the
            // code.
            var deadline = Instant.now().plusSeconds(expiresInSeconds);
            var interval = intervalSeconds;

            while (Instant.now().isBefore(deadline)) {
                // Sleeps before each request, so the first poll happens one interval after polling
                // starts. The deadline is checked only before the sleep, so a final poll may land
                // up to one interval past it.
                Thread.sleep(interval * 1000L);
                var response = ralvoRiaClient.pollDeviceToken(effectiveHost, deviceCode);
                // A reply without an error field is taken as approval and must then carry login
                // and apiKey.
                var error = response.path("error").asText(null);
                if (error == null) {
                    var login = response.get("login").asText();
                    var apiKey = response.get("apiKey").asText();
                    // Saves the login with the resolved host rather than the raw --host value,
                    // together with the chosen profile name.
                    environmentService.login(login, apiKey, effectiveHost, true, configName);
                    renderer.ok("Connected. Logged in as " + login + ".");
                    return 0;
                }
                switch (error) {
                    // slow_down sets the wait to twice the base interval instead of doubling the
                    // current wait, and authorization_pending resets it. With a base of 5, the
                    // wait becomes 10 after each slow_down and returns to 5 after a pending reply.
                    case "authorization_pending" -> interval = intervalSeconds;
                    case "slow_down" -> interval = intervalSeconds * 2;
                    case "access_denied" -> {
                        renderer.error("The connection request was denied.");
                        return 1;
                    }
                    case "expired_token" -> {
                        renderer.error("The code expired before it was approved. Please run this command again.");
                        return 1;
                    }
                    // Any error code not listed ends the command with exit code 1 and prints the
                    // raw code.
                    default -> {
                        renderer.error("Unexpected error while connecting: " + error);
                        return 1;
                    }
                }
            }

            // Reached only when the deadline passes while the server keeps answering
            // authorization_pending or slow_down.
            renderer.error("Timed out waiting for approval. Please run this command again.");
            return 1;
        }

        /**
         * Any failure in the lookup yields null instead of aborting the connect flow.
         */
        private String resolveDeviceName() {
            try {
                return InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Skips silently on systems without desktop browse support and logs failures only at debug
         * level. The URL and code printed earlier remain the way to continue.
         */
        private void tryOpenBrowser(String url) {
            try {
                if (Desktop.isDesktopSupported()
                        && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(new URI(url));
                }
            } catch (Exception e) {
                log.debug("Could not open a browser automatically", e);
            }
        }
    }

    @Command(
            name = "login",
            description = "Store login credentials locally."
    )
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class Login implements Callable<Integer> {

        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @CommandLine.Option(
                names = "--login",
                required = true,
                description = "Your RalvoRia account email address.")
        String email;

        @CommandLine.Option(
                names = "--api-key",
                required = true,
                description = "API key. Generate one at https://ralvoria.net.")
        String apiKey;

        @CommandLine.Option(
                names = "--host",
                description = "Alternative RalvoRia server URL. Default: https://api.ralvoria.net/cloud/")
        String host;

        @CommandLine.Option(
                names = "--config-name",
                description = "Named configuration profile (lowercase letters only, e.g. 'prod', 'dev').")
        String configName;

        @Override
        public Integer call() {
            // Unlike Connect, a missing --host is passed on as null rather than resolved here.
            environmentService.login(email, apiKey, host, true, configName);
            renderer.ok("Logged in.");
            return 0;
        }
    }

    @Command(
            name = "logout",
            description = "Remove stored credentials."
    )
    @Component
    @RequiredArgsConstructor
    public static class Logout implements Callable<Integer> {

        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @CommandLine.Option(
                names = "--config-name",
                description = "Named configuration to log out from.")
        String configName;

        @Override
        public Integer call() {
            // Only the profile name is passed, and it is null when --config-name is omitted.
            environmentService.logout(true, configName);
            renderer.ok("Logged out.");
            return 0;
        }
    }

    @Command(
            name = "whoami",
            description = "Show information about the currently authenticated user."
    )
    @Component
    @Slf4j
    @RequiredArgsConstructor
    public static class Whoami implements Callable<Integer> {

        private final EnvironmentService environmentService;
        private final RalvoRiaClient ralvoRiaClient;
        private final ObjectMapperProvider objectMapperProvider;
        private final OutputRenderer renderer;

        @CommandLine.Mixin
        AuthMixin auth;

        @CommandLine.Option(
                names = "--endpoint",
                defaultValue = "api-public/v1/whoami",
                description = "API endpoint path.",
                hidden = true)
        String endpoint;

        @Override
        public Integer call() throws Exception {
            // Applies the chosen profile to EnvironmentService before the three resolve calls,
            // which read from that same service.
            auth.applyProfileTo(environmentService);
            String username = auth.resolveUsername(environmentService);
            String apiKey = auth.resolveApiKey(environmentService);
            String host = auth.resolveHost(environmentService);

            JsonNode result = ralvoRiaClient.whoami(host, endpoint, username, apiKey);
            // Gives the renderer both the pretty-printed text and the parsed node.
            renderer.data(objectMapperProvider.getObjectMapperPretty().writeValueAsString(result), result);
            return 0;
        }
    }
}
