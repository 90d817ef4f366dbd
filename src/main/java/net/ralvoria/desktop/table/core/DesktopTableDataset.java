/*
 * Describes one imported dataset shown as a table: its identifiers, source file, column list, rows
 * held as maps keyed by column, materialization status and descriptive type strings, with defaults
 * for plain tables.
 */
package net.ralvoria.desktop.table.core;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.ralvoria.desktop.annotate.AnnotationLayer;
import net.ralvoria.service.vcfbrowser.VcfMaterializationStatus;
import net.ralvoria.service.vcfbrowser.VcfTableColumn;

public interface DesktopTableDataset {

    String importId();

    String samplePublicId();

    String sampleName();

    String sourceId();

    String databaseId();

    Path originalPath();

    List<VcfTableColumn> columns();

    List<Map<String, Object>> rows();

    VcfMaterializationStatus materializationStatus();

    String editorType();

    String artifactFileType();

    String artifactRole();

    String semanticContentType();

    String toolName();

    String statusUrl();

    default String tableVariantType() {
        return "DATAFRAME";
    }

    default String semanticVersion() {
        return "1";
    }

    default String variantType() {
        return null;
    }

    /**
     * Rows are identified by the _row_number column unless an implementation overrides this.
     */
    default List<String> identifierColumnIds() {
        return List.of("_row_number");
    }

    default List<AnnotationLayer> layers() {
        return List.of();
    }

    /**
     * By default only a null or blank genotype sample is accepted, so any named sample is
     * rejected.
     */
    default boolean supportsGenotypeSample(String genotypeSample) {
        return genotypeSample == null || genotypeSample.isBlank();
    }
}
