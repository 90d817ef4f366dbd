/*
 * Defines the "config" command group, whose six subcommands print the data directory and the
 * active configuration, and save, load, list and remove named profiles. Each subcommand is a
 * Spring component that gets its dependencies through its constructor, does its work through
 * EnvironmentService and reports through OutputRenderer. It uses ok for plain messages, data for
 * results that carry both a text form and a structured value, and error for failures. A profile
 * name maps to a file called ralvoria-<name>.conf. Save, Load and Remove turn caught exceptions
 * into exit code 1, and every normal return is 0.
 */
package net.ralvoria.cli;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.ObjectMapperProvider;
import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.service.EnvironmentService;

import org.springframework.stereotype.Component;

import picocli.CommandLine.Command;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Option;
import picocli.CommandLine.Spec;

@Command(
        name = "config",
        description = "Manage RalvoRia client configuration profiles.",
        subcommands = {
                ConfigCommand.Dir.class,
                ConfigCommand.Show.class,
                ConfigCommand.Save.class,
                ConfigCommand.Load.class,
                ConfigCommand.ListCmd.class,
                ConfigCommand.Remove.class
        }
)
@Component
public class ConfigCommand implements Runnable {

    // Picocli injects this command's model here, so run can print the help generated from the
    // annotations above.
    @Spec
    CommandSpec spec;

    @Override
    public void run() {
        // Reached when "config" is given without a subcommand, and prints the group's usage to
        // standard output.
        spec.commandLine().usage(System.out);
    }

    @Command(name = "config-dir", description = "Print the directory where RalvoRia stores its data.")
    @Component
    @AllArgsConstructor
    public static class Dir implements Callable<Integer> {

        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @Override
        public Integer call() {
            // Uses ok with the path's string form rather than data, so the renderer receives only
            // this text and no structured value.
            renderer.ok(environmentService.getMainDir().toString());
            return 0;
        }
    }

    @Command(name = "client-configuration", description = "Print the active configuration (credentials are masked).")
    @Component
    @AllArgsConstructor
    @Slf4j
    public static class Show implements Callable<Integer> {

        private final EnvironmentService environmentService;
        private final ObjectMapperProvider objectMapperProvider;
        private final OutputRenderer renderer;

        @Override
        public Integer call() throws Exception {
            var cfg = environmentService.getConfig();
            // hideSecureData is called on the config object before it is serialized, so both the
            // JSON text and the object passed to the renderer reflect its effect.
            cfg.hideSecureData();
            // The two directory lines go to the logger rather than the renderer, which keeps the
            // rendered output limited to the configuration itself.
            log.info("Using configuration directory {}", environmentService.getMainDir());
            log.info("Using annotations directory {}", environmentService.getAnnotationsDir());
            // Passes the pretty-printed JSON as the text form and the config object as the
            // structured value. A serialization failure from writeValueAsString propagates out of
            // call instead of returning 1.
            renderer.data(
                    objectMapperProvider.getObjectMapperPretty().writeValueAsString(cfg),
                    cfg);
            return 0;
        }
    }

    // On success the profile is written as ralvoria-<name>.conf, and that file name is shown to the
    // user.
    @Command(name = "save", description = "Save current configuration under a named profile.")
    @Component
    @RequiredArgsConstructor
    @Slf4j
    public static class Save implements Callable<Integer> {

        /**
         * Picocli rejects the command before call runs if --name is missing. The lowercase rule in
         * the description is not checked here, so it is left to saveConfiguration; an
         * IllegalArgumentException from that call would be caught below.
         */
        @Option(names = "--name", required = true,
                description = "Profile name (only lowercase letters, e.g. 'prod', 'dev').")
        String configName;

        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @Override
        public Integer call() {
            try {
                environmentService.saveConfiguration(configName);
                renderer.ok("Configuration saved as ralvoria-" + configName + ".conf");
            } catch (IOException e) {
                log.error("Failed to save configuration", e);
                renderer.error("Failed to save configuration: " + e.getMessage());
                return 1;
            } catch (IllegalArgumentException e) {
                renderer.error("Error: " + e.getMessage());
                return 1;
            }
            return 0;
        }
    }

    @Command(name = "load", description = "Load a named configuration profile.")
    @Component
    @RequiredArgsConstructor
    @Slf4j
    public static class Load implements Callable<Integer> {

        @Option(names = "--name", required = true, description = "Name of the configuration profile to load.")
        String configName;

        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @Override
        public Integer call() {
            try {
                // Follows the same shape as Save: an IOException is logged and reported, an
                // IllegalArgumentException is only reported, and both end with exit code 1. The
                // success message is built from the given name, not from a path returned by the
                // service.
                environmentService.loadNamedConfiguration(configName);
                renderer.ok("Configuration loaded from ralvoria-" + configName + ".conf");
            } catch (IOException e) {
                log.error("Failed to load configuration", e);
                renderer.error("Failed to load configuration: " + e.getMessage());
                return 1;
            } catch (IllegalArgumentException e) {
                renderer.error("Error: " + e.getMessage());
                return 1;
            }
            return 0;
        }
    }

    @Command(name = "list", description = "List all saved named configuration profiles.")
    @Component
    @AllArgsConstructor
    public static class ListCmd implements Callable<Integer> {

        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @Override
        public Integer call() {
            List<String> configurations = environmentService.listSavedConfigurations();

            // An empty list is not an error: the command prints a hint on how to create a profile
            // and still returns 0.
            if (configurations.isEmpty()) {
                renderer.ok("No named configurations found. Use 'config save --name <name>' to create one.");
            } else {
                // For example, the names [prod, dev] render as "  - prod (ralvoria-prod.conf)" and "
                // - dev (ralvoria-dev.conf)", one per line.
                String human = "Saved configurations:\n" + configurations.stream()
                        .map(name -> "  - " + name + " (ralvoria-" + name + ".conf)")
                        .collect(Collectors.joining("\n"));
                // Hands over the formatted text and the raw list of names, so the structured value
                // holds the bare names without the file-name suffix.
                renderer.data(human, configurations);
            }
            return 0;
        }
    }

    @Command(name = "remove", description = "Remove a named configuration profile.")
    @Component
    @RequiredArgsConstructor
    public static class Remove implements Callable<Integer> {

        @Option(names = "--name", required = true, description = "Name of the configuration profile to remove.")
        String configName;

        private final EnvironmentService environmentService;
        private final OutputRenderer renderer;

        @Override
        public Integer call() {
            try {
                // A false result means no such profile. That case is reported with ok and exit
                // code 0, so the exit code cannot distinguish it from a successful removal. Only
                // an IllegalArgumentException leads to 1.
                boolean removed = environmentService.removeConfiguration(configName);
                if (removed) {
                    renderer.ok("Configuration '" + configName + "' (ralvoria-" + configName + ".conf) has been removed.");
                } else {
                    renderer.ok("Configuration '" + configName + "' not found.");
                }
            } catch (IllegalArgumentException e) {
                renderer.error("Error: " + e.getMessage());
                return 1;
            }
            return 0;
        }
    }
}
