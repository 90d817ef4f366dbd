/*
 * Immutable record holding a materialized VCF preview: ids, the source path, genotype sample
 * names, table columns and rows, materialization status, per-sample column prefixes, file
 * metadata, optional QC stats and annotation layers. It exposes them through the
 * DesktopTableDataset contract, mostly with fixed type strings. The compact constructor turns null
 * collections into empty ones and copies the rest, and the two shorter constructors fill the
 * trailing components with empty defaults. withLayers returns a copy with only the layers
 * replaced, and materializationInput packages the fields that materialization needs.
 */
package net.ralvoria.desktop.vcf;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralvoria.desktop.annotate.AnnotationLayer;
import net.ralvoria.desktop.table.core.DesktopTableDataset;
import net.ralvoria.service.vcfbrowser.VcfMaterializationInput;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;
import net.ralvoria.service.vcfbrowser.VcfQcStats;
import net.ralvoria.service.vcfbrowser.VcfTableColumn;

/**
 * Materialized VCF preview artifact plus desktop status info and optional annotation history.
 *
 * {@code previewStats} may be {@code null}.
 */
public record VcfPreviewDataset(
        String importId,
        String samplePublicId,
        String sampleName,
        String sourceId,
        String databaseId,
        Path originalPath,
        List<String> genotypeSamples,
        List<VcfTableColumn> columns,
        List<Map<String, Object>> rows,
        VcfMaterializationStatus materializationStatus,
        Map<String, String> genotypeSampleColumnPrefixes,
        VcfFileMetadata metadata,
        VcfQcStats previewStats,
        List<AnnotationLayer> layers
) implements DesktopTableDataset {

    /**
     * Null lists and maps become empty; non-null ones are copied into unmodifiable collections, so
     * later changes to the caller's collections don't reach the record. List.copyOf throws
     * NullPointerException if a list holds a null element. Scalar components, including
     * previewStats, are kept as given and may be null.
     */
    public VcfPreviewDataset {
        genotypeSamples = genotypeSamples == null ? List.of() : List.copyOf(genotypeSamples);
        columns = columns == null ? List.of() : List.copyOf(columns);
        rows = rows == null ? List.of() : List.copyOf(rows);
        // Copying through a LinkedHashMap keeps the caller's prefix order, which Map.copyOf would
        // not guarantee. The unmodifiable wrapper then blocks writes.
        genotypeSampleColumnPrefixes = genotypeSampleColumnPrefixes == null
                ? Map.of()
                : Collections.unmodifiableMap(new LinkedHashMap<>(genotypeSampleColumnPrefixes));
        // Falling back to VcfFileMetadata.unknown() lets materializationInput and
        // supportsGenotypeSample call metadata methods without a null check.
        metadata = metadata == null ? VcfFileMetadata.unknown() : metadata;
        layers = layers == null ? List.of() : List.copyOf(layers);
    }

    /**
     * Convenience constructor without layers; it delegates with an empty layer list.
     */
    public VcfPreviewDataset(
            String importId,
            String samplePublicId,
            String sampleName,
            String sourceId,
            String databaseId,
            Path originalPath,
            List<String> genotypeSamples,
            List<VcfTableColumn> columns,
            List<Map<String, Object>> rows,
            VcfMaterializationStatus materializationStatus,
            Map<String, String> genotypeSampleColumnPrefixes,
            VcfFileMetadata metadata,
            VcfQcStats previewStats
    ) {
        this(importId, samplePublicId, sampleName, sourceId, databaseId, originalPath, genotypeSamples,
                columns, rows, materializationStatus, genotypeSampleColumnPrefixes, metadata, previewStats, List.of());
    }

    /**
     * Minimal constructor: no column prefixes, unknown metadata, null preview stats and no layers.
     */
    public VcfPreviewDataset(
            String importId,
            String samplePublicId,
            String sampleName,
            String sourceId,
            String databaseId,
            Path originalPath,
            List<String> genotypeSamples,
            List<VcfTableColumn> columns,
            List<Map<String, Object>> rows,
            VcfMaterializationStatus materializationStatus
    ) {
        this(importId, samplePublicId, sampleName, sourceId, databaseId, originalPath, genotypeSamples,
                columns, rows, materializationStatus, Map.of(), VcfFileMetadata.unknown(), null, List.of());
    }

    /**
     * Every component except layers is reused. The new list still passes through the compact
     * constructor, so null becomes empty and a non-null list is copied.
     */
    public VcfPreviewDataset withLayers(List<AnnotationLayer> newLayers) {
        return new VcfPreviewDataset(
                importId, samplePublicId, sampleName, sourceId, databaseId, originalPath,
                genotypeSamples, columns, rows, materializationStatus,
                genotypeSampleColumnPrefixes, metadata, previewStats, newLayers
        );
    }

    /**
     * The default genotype sample comes from the metadata, which may be the unknown() fallback
     * when none was supplied.
     */
    public VcfMaterializationInput materializationInput() {
        return new VcfMaterializationInput(
                originalPath,
                columns,
                materializationStatus,
                metadata.defaultGenotypeSample(),
                genotypeSampleColumnPrefixes
        );
    }

    @Override
    public String editorType() {
        return "vcf";
    }

    @Override
    public String artifactFileType() {
        return "PARQUET";
    }

    @Override
    public String artifactRole() {
        return "VARIANT_TABLE";
    }

    @Override
    public String semanticContentType() {
        return "vcf-preview";
    }

    @Override
    public String toolName() {
        return "ralvoria-desktop-vcf-preview";
    }

    /**
     * importId is concatenated into the path as-is.
     */
    @Override
    public String statusUrl() {
        return "/api-x/v1/desktop/local-files/imports/" + importId + "/status";
    }

    @Override
    public String tableVariantType() {
        return "SNV_ZGM";
    }

    @Override
    public String variantType() {
        return "NUCLEAR_SNV";
    }

    /**
     * These four columns together identify one variant row.
     */
    @Override
    public List<String> identifierColumnIds() {
        return List.of("chromosome", "position", "ref", "alt");
    }

    /**
     * A null or blank request is accepted. Otherwise the sample must be listed and must also equal
     * the metadata default. Example with samples [A, B] and default A: "A" gives true, "B" false,
     * "C" false, "" true. With no default, every non-blank sample gives false.
     */
    @Override
    public boolean supportsGenotypeSample(String genotypeSample) {
        if (genotypeSample == null || genotypeSample.isBlank()) {
            return true;
        }
        if (!genotypeSamples.contains(genotypeSample)) {
            return false;
        }
        String defaultSample = metadata.defaultGenotypeSample();
        return defaultSample != null && defaultSample.equals(genotypeSample);
    }
}
