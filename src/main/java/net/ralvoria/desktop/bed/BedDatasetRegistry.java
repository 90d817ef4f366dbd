package net.ralvoria.desktop.bed;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.sample.LocalSampleRegistry;
import net.ralvoria.desktop.table.LocalDatasetRegistry;

import org.springframework.stereotype.Service;

/**
 * Tracks imported BED datasets.
 *
 * <p>Each registered dataset is also registered with {@link LocalDatasetRegistry} and as a table
 * file of its local sample, while a parallel index keyed by {@code importId} keeps what is needed
 * to deregister the table from both again.
 */
@Service
@RequiredArgsConstructor
public class BedDatasetRegistry {

    private final LocalDatasetRegistry localDatasetRegistry;
    private final LocalSampleRegistry localSampleRegistry;

    private final Map<String, BedPreviewDataset> byImportId = new ConcurrentHashMap<>();

    /**
     * Order matters for deregister(): the importId index must hold the dataset so its databaseId
     * and samplePublicId can be found again later.
     */
    public void register(BedPreviewDataset dataset) {
        byImportId.put(dataset.importId(), dataset);
        localDatasetRegistry.register(dataset);
        localSampleRegistry.registerTableFile(dataset);
    }

    /**
     * Derived datasets are not indexed by importId, so deregister() cannot remove them.
     */
    public void registerDerivedDataset(BedPreviewDataset dataset) {
        localDatasetRegistry.registerDerivedDataset(dataset);
    }

    public Optional<BedPreviewDataset> findByImportId(String importId) {
        return Optional.ofNullable(byImportId.get(importId));
    }

    /**
     * Unknown or already removed ids are a no-op, so repeated calls are harmless.
     */
    public void deregister(String importId) {
        BedPreviewDataset dataset = byImportId.remove(importId);
        if (dataset == null) {
            return;
        }
        localDatasetRegistry.deregister(dataset.databaseId());
        localSampleRegistry.removeTableFile(dataset.samplePublicId(), dataset.databaseId());
    }

    /**
     * Only forgets the importId index; entries in LocalDatasetRegistry and LocalSampleRegistry
     * stay, and deregister() can no longer reach them.
     */
    public void clearAll() {
        byImportId.clear();
    }

}
