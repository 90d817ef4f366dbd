/*
 * Defines the `target-file` command group for listing and uploading target (BED) files as
 * Spring-managed picocli commands. Both subcommands first apply the auth profile, then explicit
 * overrides, to the shared EnvironmentService, and require a login before doing anything else.
 * `list` builds an insertion-ordered map from group label to files, either one organization's or
 * every group the TargetFileService returns, and hands both a text rendering and the map itself to
 * OutputRenderer. `add` checks the local file, resolves the organization short name to an id, and
 * uploads through GeneBeamSampleClient as a BED target.
 */
package net.ralvoria.cli;

import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.cli.mixin.AuthMixin;
import net.ralvoria.exception.InvalidArgumentException;
import net.ralvoria.remote.sample.GeneBeamSampleClient;
import net.ralvoria.remote.sample.ManagedFile;
import net.ralvoria.remote.sample.ManagedFileType;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.TargetFileService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Option;
import picocli.CommandLine.Spec;

/**
 * {@code target-file} command: manage GeneBeam target (BED) files.
 */
@Command(
    name = "target-file",
    description = "List and add target (BED) files.",
    subcommands = {
        TargetFileCommand.ListTargetFiles.class,
        TargetFileCommand.Add.class
    }
)
@Component
public class TargetFileCommand implements Runnable {

  // Injected by picocli with this command's own model, so the parent can print its usage.
  @Spec
  CommandSpec spec;

  // Runs only when `target-file` is given without a subcommand; it prints help to standard output
  // instead of doing any work.
  @Override
  public void run() {
    spec.commandLine().usage(System.out);
  }

  /**
   * Render a grouped listing: a heading per group and one line per file with its human size and
   * id.
   */
  private static String humanTable(LinkedHashMap<String, List<ManagedFile>> grouped) {
    // Groups are written in the map's insertion order, and stripTrailing drops the final newline.
    // For example, {"lab": [a.bed]} becomes "lab:\n  a.bed (size) [id]\n" and is returned without
    // the last "\n".
    StringBuilder sb = new StringBuilder();
    grouped.forEach((label, files) -> appendGroup(sb, label, files));
    return sb.toString().stripTrailing();
  }

  // An empty group still gets its heading, followed by "(none)", so every group in the map is
  // visible in the output. File sizes are formatted by SampleCommand.readableSize.
  private static void appendGroup(StringBuilder sb, String title, List<ManagedFile> files) {
    sb.append(title).append(":\n");
    if (files.isEmpty()) {
      sb.append("  (none)\n");
      return;
    }
    for (ManagedFile file : files) {
      sb.append("  ")
          .append(file.getOriginalFilename())
          .append(" (").append(SampleCommand.readableSize(file.getSizeBytes())).append(')')
          .append(" [").append(file.getId()).append(']')
          .append('\n');
    }
  }

  /**
   * {@code target-file list} — requires login; lists target files visible to the caller, split by
   * organization (or for a single organization when {@code --organization} is given).
   */
  @Command(
      name = "list",
      description = "List target (BED) files visible to you, split by organization."
  )
  @Component
  @RequiredArgsConstructor
  @Scope(SCOPE_PROTOTYPE)
  @Slf4j
  public static class ListTargetFiles implements Callable<Integer> {

    private final TargetFileService targetFileService;
    private final EnvironmentService environmentService;
    private final OutputRenderer renderer;

    /**
     * Supplies the profile and override options that are applied to environmentService at the
     * start of call.
     */
    @Mixin
    AuthMixin auth;

    @Option(names = "--organization",
        description = "Restrict to one organization's short name (as shown by 'ralvoria organization list'). "
            + "Omit to see your personal files plus every organization's.")
    String organization;

    @Override
    public Integer call() throws Exception {
      // The profile is applied first and the overrides second, so override values are set after
      // the profile's; the login check then sees the combined settings.
      auth.applyProfileTo(environmentService);
      auth.applyOverridesTo(environmentService);
      environmentService.requireLoggedIn();

      LinkedHashMap<String, List<ManagedFile>> grouped;
      // With --organization, the name is resolved to an id before listing, and the single group is
      // labelled with the name exactly as typed.
      if (organization != null) {
        int organizationId = targetFileService.resolveOrganizationId(organization);
        grouped = new LinkedHashMap<>();
        grouped.put(organization, targetFileService.listByScope(organizationId));
      } else {
        grouped = targetFileService.listAllVisibleGroupedByScope();
      }
      // The renderer receives both the readable table and the grouped map, so it can choose
      // between text and structured output.
      renderer.data(humanTable(grouped), grouped);
      return 0;
    }
  }

  /** {@code target-file add} — uploads a BED file, assigned to one organization. */
  @Command(
      name = "add",
      description = "Upload a new target (BED) file, assigned to one organization."
  )
  @Component
  @RequiredArgsConstructor
  @Scope(SCOPE_PROTOTYPE)
  @Slf4j
  public static class Add implements Callable<Integer> {

    private final GeneBeamSampleClient client;
    private final TargetFileService targetFileService;
    private final EnvironmentService environmentService;
    private final OutputRenderer renderer;

    @Mixin
    AuthMixin auth;

    @Option(names = "--file", description = "Local .bed file to upload.", required = true)
    File file;

    @Option(names = "--organization",
        description = "Organization's short name (as shown by 'ralvoria organization list') this file is assigned to.",
        required = true)
    String organization;

    @Override
    public Integer call() throws Exception {
      auth.applyProfileTo(environmentService);
      auth.applyOverridesTo(environmentService);
      environmentService.requireLoggedIn();

      // A missing path or a directory yields an error message and exit code 1. A wrong extension
      // instead throws InvalidArgumentException. The extension test is case-insensitive, so
      // "x.BED" passes. Both checks run before any organization lookup or upload.
      if (!file.isFile()) {
        renderer.error("File not found: " + file);
        return 1;
      }
      if (!file.getName().toLowerCase().endsWith(".bed")) {
        throw new InvalidArgumentException("Only .bed files are accepted as target files: "
            + file.getName());
      }

      int organizationId = targetFileService.resolveOrganizationId(organization);
      // The upload is tagged BED_TARGET and attached to the resolved organization id. The returned
      // ManagedFile supplies the filename and id used in the message.
      ManagedFile managedFile = client.uploadManagedFile(
          organizationId, ManagedFileType.BED_TARGET, file.toPath());

      renderer.data(
          "Added target file "
              + managedFile.getOriginalFilename()
              + " (" + managedFile.getId() + ") to organization " + organization,
          managedFile
      );
      return 0;
    }
  }
}
