/*
 * Serves workspace lookups without storing any workspace state: each local sample maps to one
 * DRAFT workspace built on demand. The sample's public id doubles as the workspace id.
 */
package net.ralvoria.desktop.workspace;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.sample.LocalSample;
import net.ralvoria.desktop.sample.LocalSampleRegistry;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequiredArgsConstructor
@RequestMapping("/api-x/v1/workspace")
public class DesktopWorkspaceController {

    private final LocalSampleRegistry sampleRegistry;

    /**
     * An unknown sample yields an empty workspace list rather than an error.
     */
    @GetMapping("/by-sample/{samplePublicId}")
    public Map<String, Object> listBySample(@PathVariable String samplePublicId) {
        return sampleRegistry.find(samplePublicId)
                .map(sample -> Map.<String, Object>of("workspaces", List.of(mockWorkspace(sample))))
                .orElse(Map.of("workspaces", List.of()));
    }

    /**
     * The id is looked up as a sample public id, matching the id that mockWorkspace assigns; a
     * miss becomes HTTP 404.
     */
    @GetMapping("/{id}")
    public Map<String, Object> getWorkspace(@PathVariable String id) {
        return sampleRegistry.find(id)
                .map(this::mockWorkspace)
                .orElseThrow(() -> new ResponseStatusException(
                        HttpStatus.NOT_FOUND,
                        "No local sample for workspace id: " + id
                ));
    }

    /**
     * Map.of throws NullPointerException if the sample's id or name is null.
     */
    private Map<String, Object> mockWorkspace(LocalSample sample) {
        return Map.of(
                "id", sample.samplePublicId(),
                "samplePublicId", sample.samplePublicId(),
                "sampleName", sample.sampleName(),
                "status", "DRAFT",
                "name", sample.sampleName()
        );
    }
}
