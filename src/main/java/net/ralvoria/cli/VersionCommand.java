/*
 * The "version" command prints the current version from VersionService. Its "check-for-update"
 * subcommand asks the same service whether a newer release exists and reports one of three
 * outcomes: newer, up to date, or check failed. Every path returns exit code 0.
 */
package net.ralvoria.cli;

import java.util.concurrent.Callable;

import lombok.RequiredArgsConstructor;

import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.service.VersionService;

import org.springframework.stereotype.Component;

import picocli.CommandLine.Command;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Spec;

@Component
@RequiredArgsConstructor
@Command(name = "version",
         description = "Print the version of the application.",
         subcommands = {VersionCommand.CheckForUpdate.class})
public class VersionCommand implements Callable<Integer> {

	private final VersionService versionService;
	private final OutputRenderer renderer;

	@Spec
	CommandSpec spec;

	@Override
	public Integer call() {
		renderer.ok(versionService.getCurrentVersion());
		return 0;
	}

	@Component
	@RequiredArgsConstructor
	@Command(name = "check-for-update",
	         description = "Check GitHub releases for a newer version of the CLI.")
	public static class CheckForUpdate implements Callable<Integer> {

		private final VersionService versionService;
		private final OutputRenderer renderer;

		@Override
		public Integer call() {
			// null means the check itself failed
			Boolean isNewer = versionService.isNewVersionAvailable();
			// The check is three-way and never unboxes, so a null result falls through to the
			// error branch instead of throwing a NullPointerException.
			if (isNewer == Boolean.TRUE) {
				renderer.ok("A new version is available!");
			} else if (isNewer == Boolean.FALSE) {
				renderer.ok("You are using the latest version: " + versionService.getCurrentVersion());
			} else {
				renderer.error("Failed to check for update.");
			}
			// The exit code stays 0 even when the check failed, so only the rendered error message
			// signals the failure.
			return 0;
		}
	}
}
