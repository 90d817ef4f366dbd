package net.ralvoria.cli.mixin;

import java.io.IOException;

import net.ralvoria.service.EnvironmentService;

import org.apache.commons.lang3.StringUtils;

import picocli.CommandLine;

/**
 * Picocli mixin holding the shared authentication flags. Every option defaults to an empty string,
 * so "not given" is blank rather than null, and each use tests with isNotBlank.
 */
public class AuthMixin {

    /**
     * The profile should be loaded before applyOverridesTo runs, so that explicit flags win over
     * profile values.
     */
    @CommandLine.Option(names = "--config",
            description = "Named configuration profile to load (e.g. 'dev'). "
                    + "Use 'config save --name <name>' to create a profile.",
            defaultValue = "")
    public String configProfile;

    @CommandLine.Option(names = "--username",
            description = "Username (email) for authentication. "
                    + "Omit to use the stored credential from 'account login'.",
            defaultValue = "")
    public String username;

    @CommandLine.Option(names = "--api-key",
            description = "API key for authentication. "
                    + "Omit to use the stored credential from 'account login'.",
            defaultValue = "")
    public String apiKey;

    @CommandLine.Option(names = "--host",
            description = "API host URL. "
                    + "Omit to use the stored value from 'account login'.",
            defaultValue = "")
    public String host;

    /**
     * Loads the named config profile into the given {@link EnvironmentService}.
     * If {@code --config} is blank this method is a no-op.
     *
     * @param es the live {@link EnvironmentService} to configure
     * @throws IOException if the profile cannot be loaded
     */
    public void applyProfileTo(EnvironmentService es) throws IOException {
        // A whitespace-only value counts as absent, the same as the empty default.
        if (StringUtils.isNotBlank(configProfile)) {
            es.loadNamedConfiguration(configProfile);
        }
    }

    /**
     * Applies explicitly-provided flag overrides to the given {@link EnvironmentService}.
     * Any flag left blank remains unchanged.
     *
     * @param es the live {@link EnvironmentService} to configure
     */
    public void applyOverridesTo(EnvironmentService es) {
        // Writes into the live config, so overrides persist for the rest of the run. Each flag is
        // applied on its own, so --host alone keeps the stored login and key.
        if (StringUtils.isNotBlank(username)) {
            es.getConfig().setLogin(username);
        }
        if (StringUtils.isNotBlank(apiKey)) {
            es.getConfig().setApiKey(apiKey);
        }
        if (StringUtils.isNotBlank(host)) {
            es.getConfig().setHost(host);
        }
    }

    /**
     * Returns the effective username: explicitly provided value if non-blank,
     * otherwise {@link EnvironmentService#getLogin()}.
     */
    public String resolveUsername(EnvironmentService es) {
        // Reads the service without writing to it, unlike applyOverridesTo. Returns whatever
        // getLogin gives when the flag is blank.
        return StringUtils.isNotBlank(username) ? username : es.getLogin();
    }

    /**
     * Returns the effective API key: explicitly provided value if non-blank,
     * otherwise {@link EnvironmentService#getApiKey()}.
     */
    public String resolveApiKey(EnvironmentService es) {
        return StringUtils.isNotBlank(apiKey) ? apiKey : es.getApiKey();
    }

    /**
     * Returns the effective host: explicitly provided value if non-blank,
     * otherwise {@link EnvironmentService#getHost()}.
     */
    public String resolveHost(EnvironmentService es) {
        return StringUtils.isNotBlank(host) ? host : es.getHost();
    }
}
