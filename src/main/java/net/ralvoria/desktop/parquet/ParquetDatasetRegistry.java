/*
 * Keeps imported Parquet datasets in a concurrent map keyed by import id and mirrors each
 * registration into the table-dataset and sample registries. A single call therefore adds the
 * dataset to all three or removes it from all three. Lookups return an Optional instead of null.
 */
package net.ralvoria.desktop.parquet;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.sample.LocalSampleRegistry;
import net.ralvoria.desktop.table.LocalDatasetRegistry;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ParquetDatasetRegistry {
    private final LocalDatasetRegistry localDatasetRegistry;
    private final LocalSampleRegistry localSampleRegistry;
    private final Map<String, ParquetPreviewDataset> byImportId = new ConcurrentHashMap<>();

    /**
     * Re-registering an import id replaces its map entry. The dataset is put here first, then
     * handed to the other two registries.
     */
    public void register(ParquetPreviewDataset dataset) {
        byImportId.put(dataset.importId(), dataset);
        localDatasetRegistry.register(dataset);
        localSampleRegistry.registerTableFile(dataset);
    }

    public Optional<ParquetPreviewDataset> findByImportId(String importId) {
        return Optional.ofNullable(byImportId.get(importId));
    }

    /**
     * An unknown id is a no-op. For a known id, the other registries are cleared by database id,
     * and by sample id plus database id.
     */
    public void deregister(String importId) {
        ParquetPreviewDataset dataset = byImportId.remove(importId);
        if (dataset == null) {
            return;
        }
        localDatasetRegistry.deregister(dataset.databaseId());
        localSampleRegistry.removeTableFile(dataset.samplePublicId(), dataset.databaseId());
    }

    public void clearAll() {
        byImportId.clear();
    }
}
