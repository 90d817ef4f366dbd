package net.ralvoria.cli;

import java.util.List;
import java.util.concurrent.Callable;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.cli.mixin.AuthMixin;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.remote.Organization;
import net.ralvoria.service.EnvironmentService;

import org.springframework.stereotype.Component;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Spec;

/**
 * Parent command for organization-related operations.
 * Prints the usage help when run without a subcommand.
 */
@Command(
    name = "organization",
    description = "Show the organizations you belong to.",
    subcommands = {OrganizationCommand.ListOrganizations.class})
@Component
public class OrganizationCommand implements Runnable {

  @Spec
  CommandSpec spec;

  @Override
  public void run() {
    // With no subcommand given, this prints the usage help and exits normally.
    spec.commandLine().usage(System.out);
  }

  /**
   * List the organizations the user belongs to and render them
   * either as a human-readable listing or as data.
   */
  @Slf4j
  @Command(name = "list", description = "List the organizations you belong to.")
  @Component
  @RequiredArgsConstructor
  public static class ListOrganizations implements Callable<Integer> {

    private final RalvoRiaClient ralvoRiaClient;

    private final EnvironmentService environmentService;

    private final OutputRenderer renderer;

    @Mixin
    AuthMixin auth;

    @Override
    public Integer call() throws Exception {
      auth.applyProfileTo(environmentService);
      // Overrides are applied after the profile, so they can replace values the profile set;
      // swapping these two calls would reverse that.
      auth.applyOverridesTo(environmentService);
      // Checked only after both the profile and the overrides are applied, so credentials given by
      // either one count.
      environmentService.requireLoggedIn();

      List<Organization> organizations = ralvoRiaClient.listOrganizations();
      // Both the human-readable text and the raw list are passed, so the renderer can emit
      // whichever form was requested.
      renderer.data(humanTable(organizations), organizations);
      return 0;
    }

    /**
     * Render one line per organization: the short name followed by the
     * publicId in parentheses. An empty list yields a placeholder string
     * so the output isn't blank.
     */
    private String humanTable(List<Organization> organizations) {
      if (organizations.isEmpty()) {
        return "(no organizations)";
      }
      StringBuilder sb = new StringBuilder();
      for (Organization organization : organizations) {
        sb.append(organization.getShortName())
            .append(" (")
            .append(organization.getPublicId())
            .append(')')
            .append('\n');
      }
      // Removes the newline left after the last entry, so one organization gives "name (id)" with
      // no line break.
      return sb.toString().stripTrailing();
    }
  }
}
