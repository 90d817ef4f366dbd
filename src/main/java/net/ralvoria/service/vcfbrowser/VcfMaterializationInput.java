/*
 * Immutable record that holds a source path, a list of table columns, a materialization status, a
 * default genotype sample and a map from sample to column prefix.
 */
package net.ralvoria.service.vcfbrowser;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record VcfMaterializationInput(
        Path originalPath,
        List<VcfTableColumn> columns,
        VcfMaterializationStatus materializationStatus,
        String defaultGenotypeSample,
        Map<String, String> genotypeSampleColumnPrefixes) {
  /**
   * Null inputs become empty; the map copy keeps the given map's iteration order and is read-only.
   */
  public VcfMaterializationInput {
    columns = columns == null ? List.of() : List.copyOf(columns);
    genotypeSampleColumnPrefixes = genotypeSampleColumnPrefixes == null
            ? Map.of()
            : Collections.unmodifiableMap(new LinkedHashMap<>(genotypeSampleColumnPrefixes));
  }
}
