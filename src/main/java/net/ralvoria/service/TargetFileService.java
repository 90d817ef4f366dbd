package net.ralvoria.service;

import java.util.LinkedHashMap;
import java.util.List;

import lombok.AllArgsConstructor;

import net.ralvoria.exception.InvalidArgumentException;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.remote.Organization;
import net.ralvoria.remote.sample.GeneBeamSampleClient;
import net.ralvoria.remote.sample.ManagedFile;
import net.ralvoria.remote.sample.ManagedFileType;

import org.springframework.stereotype.Service;

/**
 * Lists and resolves BED target files.
 *
 * <p>Target files exist per scope: personal or organization.
 */
@Service
@AllArgsConstructor
public class TargetFileService {

    /**
     * Organizations and their IDs come from ralvoRiaClient. Managed files are listed through
     * sampleClient.
     */
    private final RalvoRiaClient ralvoRiaClient;
    private final GeneBeamSampleClient sampleClient;

    /**
     * Resolves an organization short name to its numeric ID.
     *
     * @param shortName the organization short_name (case-insensitive)
     * @return the organization's numeric ID
     * @throws InvalidArgumentException if no matching organization is found
     */
    public int resolveOrganizationId(String shortName) {
        // Takes the first organization whose short name matches, ignoring case. If two names
        // differ only in case, the one listed first wins.
        return ralvoRiaClient.listOrganizations().stream()
                .filter(org -> org.getShortName().equalsIgnoreCase(shortName))
                .map(Organization::getId)
                .findFirst()
                .orElseThrow(() -> new InvalidArgumentException(
                        "You don't belong to an organization named '" + shortName
                                + "'. Run 'ralvoria organization list' to see your organizations."));
    }

    /**
     * Lists target files in a specific scope.
     *
     * @param organizationId organization ID to list target files for,
     *                       or null for personally-owned target files
     * @return target files visible in that scope
     */
    public List<ManagedFile> listByScope(final Integer organizationId) {
        // A null organizationId selects personal files. Only BED target files are returned.
        return sampleClient.listManagedFiles(organizationId, ManagedFileType.BED_TARGET);
    }

    /**
     * Returns all target files the user can access, grouped by scope.
     *
     * <p>Map keys describe each scope for display purposes: "Personal"
     * or an organization short name. Empty scopes are included.
     *
     * @return map from scope label to target files in that scope
     */
    public LinkedHashMap<String, List<ManagedFile>> listAllVisibleGroupedByScope() {
        // LinkedHashMap keeps "Personal" first and the organizations in listing order. An
        // organization whose short name is "Personal", or two organizations with the same short
        // name, would overwrite the earlier entry.
        LinkedHashMap<String, List<ManagedFile>> grouped = new LinkedHashMap<>();
        grouped.put("Personal", listByScope(null));
        // Makes one listing call for every organization, plus one for personal files.
        for (Organization org : ralvoRiaClient.listOrganizations()) {
            grouped.put(org.getShortName(), listByScope(org.getId()));
        }
        return grouped;
    }

    /**
     * Resolves a file name to a {@link ManagedFile} within a scope.
     *
     * @param name target file original filename (case-insensitive)
     * @param organizationId organization ID to search, or null for personal
     * @return matching managed file
     * @throws InvalidArgumentException if no matching managed file is found
     */
    public ManagedFile resolveByName(String name, Integer organizationId) {
        // Matches on the original filename, ignoring case. When several files match, the first one
        // listed is returned.
        return listByScope(organizationId).stream()
                .filter(file -> file.getOriginalFilename().equalsIgnoreCase(name))
                .findFirst()
                .orElseThrow(() -> new InvalidArgumentException(
                        "Target file not found: " + name
                                + ". Run 'ralvoria target-file list' to see available files."));
    }
}
