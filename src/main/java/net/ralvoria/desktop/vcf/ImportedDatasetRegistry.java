/*
 * Keeps imported VCF preview datasets in memory in three concurrent maps, keyed by import id,
 * database id and source id, and mirrors registrations into the local dataset and sample
 * registries. A full register writes all three maps and both registries, and deregister starts
 * from the import id and undoes each of those steps.
 */
package net.ralvoria.desktop.vcf;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.sample.LocalSampleRegistry;
import net.ralvoria.desktop.table.LocalDatasetRegistry;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ImportedDatasetRegistry {
  private final LocalDatasetRegistry localDatasetRegistry;
  private final LocalSampleRegistry localSampleRegistry;
  private final Map<String, VcfPreviewDataset> byImportId = new ConcurrentHashMap<>();
  private final Map<String, VcfPreviewDataset> byDatabaseId = new ConcurrentHashMap<>();
  private final Map<String, VcfPreviewDataset> bySourceId = new ConcurrentHashMap<>();

  public void register(VcfPreviewDataset dataset) {
    byImportId.put(dataset.importId(), dataset);
    byDatabaseId.put(dataset.databaseId(), dataset);
    bySourceId.put(dataset.sourceId(), dataset);
    localDatasetRegistry.register(dataset);
    localSampleRegistry.registerTableFile(dataset);
  }

  /**
   * Derived datasets enter only the database-id map and the dataset registry, so findByImportId,
   * findBySourceId and deregister do not reach them, while findByDatabaseId and all() do.
   */
  public void registerDerivedDataset(VcfPreviewDataset dataset) {
    byDatabaseId.put(dataset.databaseId(), dataset);
    localDatasetRegistry.registerDerivedDataset(dataset);
  }

  public Optional<VcfPreviewDataset> findByImportId(String importId) {
    return Optional.ofNullable(byImportId.get(importId));
  }

  public Optional<VcfPreviewDataset> findByDatabaseId(String databaseId) {
    return Optional.ofNullable(byDatabaseId.get(databaseId));
  }

  public Optional<VcfPreviewDataset> findBySourceId(String sourceId) {
    return Optional.ofNullable(bySourceId.get(sourceId));
  }

  /**
   * A live view of the database-id map, so it reflects later changes and includes derived
   * datasets.
   */
  public Collection<VcfPreviewDataset> all() {
    return byDatabaseId.values();
  }

  public void deregister(String importId) {
    // An unknown import id returns here without touching anything else.
    VcfPreviewDataset dataset = byImportId.remove(importId);
    if (dataset == null) {
      return;
    }
    byDatabaseId.remove(dataset.databaseId());
    bySourceId.remove(dataset.sourceId());
    localDatasetRegistry.deregister(dataset.databaseId());
    localSampleRegistry.removeTableFile(dataset.samplePublicId(), dataset.databaseId());
  }

  /**
   * Clears only the three maps; the dataset and sample registries keep their entries.
   */
  public void clearAll() {
    byImportId.clear();
    byDatabaseId.clear();
    bySourceId.clear();
  }
}
