/*
 * REST controller that turns a LocalSample from LocalSampleRegistry into nested maps for two
 * responses: sample details and analysis context. Both endpoints resolve the id through sample(),
 * which throws IllegalArgumentException for an unknown id. analysisContext emits one run per file
 * and also files each file as a data source if it is table-backed, or as an evidence source if it
 * is BAM or CRAM. run, artifact, dataSource and evidenceSource all build their file reference
 * through fileRef and location, so each entry names the same location for a given file.
 */
package net.ralvoria.desktop.workspace;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.sample.LocalContentPaths;
import net.ralvoria.desktop.sample.LocalFile;
import net.ralvoria.desktop.sample.LocalSample;
import net.ralvoria.desktop.sample.LocalSampleRegistry;
import net.ralvoria.desktop.table.core.DesktopTableDataset;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class DesktopSampleController {

    private final LocalSampleRegistry sampleRegistry;

    /**
     * previewRows sums the loaded rows of table-backed files only. For example, tables with 100
     * and 50 rows plus a BAM give previewRows 150 and fileCount 3. Map.of rejects null values, so
     * a null sample name or public id throws here. createdDate is the request time, not a stored
     * value.
     */
    @GetMapping("/api2/sample/details")
    public Map<String, Object> sampleDetails(@RequestParam("id") String samplePublicId) {
        LocalSample sample = sample(samplePublicId);
        List<LocalFile> files = sample.files();
        long previewRows = files.stream()
                .filter(LocalFile::tableBacked)
                .mapToLong(file -> file.table().rows().size())
                .sum();
        // Fallback chain: the folder name if the sample has a folder, else the first file's
        // display name, else the sample name when there are no files.
        String sequencingId = sample.folder() != null
                ? sample.folder().getFileName().toString()
                : files.isEmpty() ? sample.sampleName() : files.getFirst().displayName();
        // Same chain as above. It ends in an empty string rather than null because Map.of would
        // reject null.
        String path = sample.folder() != null
                ? sample.folder().toString()
                : files.isEmpty() ? "" : files.getFirst().path().toString();
        return Map.of(
                "summary", Map.of(
                        "name", sample.sampleName(),
                        "project", "Local files",
                        "id", 0,
                        "publicId", sample.samplePublicId(),
                        "sequencingId", sequencingId,
                        "experimentType", "SINGLE",
                        "computationalStatus", "Finished",
                        "analysisStatus", "New",
                        "labels", List.of("local")
                ),
                "statistics", Map.of("previewRows", previewRows, "fileCount", files.size()),
                "path", path,
                "createdDate", Instant.now().toString(),
                "phenotypeHO", List.of(),
                "labels", List.of("local")
        );
    }

    /**
     * A run is added for every file, whatever its type. The table-backed test comes first, so a
     * table-backed BAM goes to dataSources only, and files that are neither tables nor alignments
     * appear only as runs.
     */
    @GetMapping("/api-x/v1/sample/{samplePublicId}/analysis-context")
    public Map<String, Object> analysisContext(@PathVariable String samplePublicId) {
        LocalSample sample = sample(samplePublicId);
        List<Map<String, Object>> dataSources = new ArrayList<>();
        List<Map<String, Object>> evidenceSources = new ArrayList<>();
        List<Map<String, Object>> analysisRuns = new ArrayList<>();
        for (LocalFile file : sample.files()) {
            analysisRuns.add(run(file, sample.samplePublicId()));
            if (file.tableBacked()) {
                dataSources.add(dataSource(file, sample.samplePublicId()));
            } else if (isAlignment(file.fileType())) {
                evidenceSources.add(evidenceSource(file, sample.samplePublicId()));
            }
        }
        // Describes a single-sample analysis with the sample as proband and no relationships.
        return Map.of(
                "type", "SINGLE",
                "samples", List.of(Map.of(
                        "samplePublicId", sample.samplePublicId(),
                        "sampleName", sample.sampleName(),
                        "label", "Local sample",
                        "kind", "PROBAND",
                        "role", "PROBAND"
                )),
                "dataSources", dataSources,
                "evidenceSources", evidenceSources,
                "samplesRelationships", List.of(),
                "analysisRuns", analysisRuns
        );
    }

    /**
     * Shared reference map used by artifacts, data sources and evidence sources.
     */
    private Map<String, Object> fileRef(LocalFile file, String samplePublicId) {
        return Map.of(
                "location", location(file, samplePublicId),
                "displayName", file.displayName(),
                "samplePublicId", samplePublicId
        );
    }

    /**
     * Priority: a table-backed file points at its dataset's databaseId, a viewable file at the
     * LocalContentPaths content path, and anything else at its raw file-system path.
     */
    private String location(LocalFile file, String samplePublicId) {
        if (file.tableBacked()) {
            return file.table().databaseId();
        }
        if (file.viewable()) {
            return LocalContentPaths.contentPath(samplePublicId, file.sourceId());
        }
        return file.path().toString();
    }

    /**
     * A LinkedHashMap keeps key order and allows variantType to be added only when it exists.
     */
    private Map<String, Object> run(LocalFile file, String samplePublicId) {
        Map<String, Object> run = new LinkedHashMap<>();
        run.put("id", "run-" + file.sourceId());
        run.put("tool", file.tableBacked() ? file.table().toolName() : "ralvoria-desktop-file");
        run.put("toolVersion", "draft-1");
        run.put("label", file.displayName());
        run.put("artifacts", List.of(artifact(file, samplePublicId)));
        run.put("parameters", Map.of());
        // Added only when present, keeping the key absent instead of null.
        if (file.tableBacked() && file.table().variantType() != null) {
            run.put("variantType", file.table().variantType());
        }
        return run;
    }

    /**
     * statusUrl and rowsLoaded are written only for table-backed files. The descriptor takes
     * content type and version from the dataset, or else the lower-cased file type and "1".
     */
    private Map<String, Object> artifact(LocalFile file, String samplePublicId) {
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("originalPath", file.path().toString());
        metadata.put("originalFileName", file.displayName());
        metadata.put("mockedStorage", true);
        metadata.put("viewable", file.viewable());
        if (file.tableBacked()) {
            metadata.put("statusUrl", file.statusUrl());
            metadata.put("rowsLoaded", file.table().rows().size());
        }
        Map<String, Object> semanticDescriptor = Map.of(
                "authority", "ralvoria.desktop",
                "contentType", file.tableBacked() ? file.table().semanticContentType() : file.fileType().toLowerCase(),
                "semanticVersion", file.tableBacked() ? file.table().semanticVersion() : "1"
        );
        Map<String, Object> artifact = new LinkedHashMap<>();
        artifact.put("id", file.sourceId());
        artifact.put("file", fileRef(file, samplePublicId));
        artifact.put("fileType", file.fileType());
        // Non-table files get a role derived from their file type by artifactRole.
        artifact.put("artifactRole", file.tableBacked() ? file.table().artifactRole() : artifactRole(file.fileType()));
        artifact.put("semanticDescriptor", semanticDescriptor);
        artifact.put("sampleRoles", List.of("PROBAND"));
        artifact.put("metadata", metadata);
        if (file.tableBacked() && file.table().variantType() != null) {
            artifact.put("variantType", file.table().variantType());
        }
        return artifact;
    }

    /**
     * Describes the dataset's stored artifact rather than the original file. For example, a
     * VcfPreviewDataset reports PARQUET, which maps to the Parquet content type.
     */
    private Map<String, Object> dataSource(LocalFile file, String samplePublicId) {
        DesktopTableDataset dataset = file.table();
        Map<String, Object> source = new LinkedHashMap<>();
        source.put("sourceId", file.sourceId());
        source.put("fileType", dataset.artifactFileType());
        source.put("fileContentType", tableContentType(dataset.artifactFileType()));
        source.put("fileRef", fileRef(file, samplePublicId));
        source.put("roles", List.of("PROBAND"));
        if (dataset.variantType() != null) {
            source.put("variantType", dataset.variantType());
        }
        return source;
    }

    /**
     * The type is the raw file type; the caller only sends BAM or CRAM here.
     */
    private Map<String, Object> evidenceSource(LocalFile file, String samplePublicId) {
        Map<String, Object> evidence = new LinkedHashMap<>();
        evidence.put("sourceId", file.sourceId());
        evidence.put("type", file.fileType());
        evidence.put("fileRef", fileRef(file, samplePublicId));
        evidence.put("roles", List.of("PROBAND"));
        return evidence;
    }

    /**
     * Both endpoints depend on this lookup and fail with IllegalArgumentException for an unknown
     * id.
     */
    private LocalSample sample(String samplePublicId) {
        return sampleRegistry.find(samplePublicId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown local sample: " + samplePublicId));
    }

    /**
     * Exact, case-sensitive match, so "bam" is not treated as an alignment.
     */
    private static boolean isAlignment(String fileType) {
        return "BAM".equals(fileType) || "CRAM".equals(fileType);
    }

    /**
     * A switch on a null String throws NullPointerException. Examples: "CRAM" gives ALIGNMENT,
     * "BIGWIG" gives COVERAGE, and "VCF" falls through to DATA.
     */
    private static String artifactRole(String fileType) {
        return switch (fileType) {
            case "BAM", "CRAM" -> "ALIGNMENT";
            case "BIGWIG" -> "COVERAGE";
            case "PNG" -> "IMAGE";
            case "HTML" -> "REPORT";
            default -> "DATA";
        };
    }

    /**
     * BED and BIGBED get their own types. Anything else, including PARQUET, is reported as
     * Parquet.
     */
    private static String tableContentType(String artifactFileType) {
        return switch (artifactFileType) {
            case "BED" -> "text/bed";
            case "BIGBED" -> "application/octet-stream";
            default -> "application/vnd.apache.parquet";
        };
    }
}
