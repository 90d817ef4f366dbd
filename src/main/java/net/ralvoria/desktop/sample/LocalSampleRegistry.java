package net.ralvoria.desktop.sample;

import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.ralvoria.desktop.table.core.DesktopTableDataset;

import org.springframework.stereotype.Service;

/**
 * In-memory registry of desktop samples. A sample exists from the moment it
 * is created, even before any files are added.
 */
@Service
public class LocalSampleRegistry {

    private final ConcurrentMap<String, LocalSample> bySamplePublicId = new ConcurrentHashMap<>();

    /**
     * Creates an empty sample. If the samplePublicId already exists, the
     * existing sample is replaced.
     */
    public LocalSample createSample(String samplePublicId, String sampleName, Path folder) {
        LocalSample sample = new LocalSample(samplePublicId, sampleName, folder);
        bySamplePublicId.put(samplePublicId, sample);
        return sample;
    }

    /**
     * Unlike createSample, an existing sample is kept and its name and folder are not updated.
     */
    private LocalSample getOrCreate(String samplePublicId, String sampleName, Path folder) {
        return bySamplePublicId.computeIfAbsent(samplePublicId,
                id -> new LocalSample(id, sampleName, folder));
    }

    /**
     * Registers a table dataset as a file of its sample (role PROBAND).
     */
    public void registerTableFile(DesktopTableDataset dataset) {
        // A sample created here has a null folder, since the dataset carries none.
        getOrCreate(dataset.samplePublicId(), dataset.sampleName(), null)
                .upsertFile(LocalFile.ofTable(dataset, "PROBAND"));
    }

    /**
     * Adds a passthrough (non-tabular) file to an existing sample.
     * Does nothing if the sample is unknown.
     */
    public void addPassthroughFile(String samplePublicId, LocalFile file) {
        LocalSample sample = bySamplePublicId.get(samplePublicId);
        if (sample != null) {
            sample.upsertFile(file);
        }
    }

    public Optional<LocalSample> find(String samplePublicId) {
        return Optional.ofNullable(bySamplePublicId.get(samplePublicId));
    }

    /**
     * Removes a table file from its sample. If the sample becomes empty, it is
     * removed from the registry as well.
     */
    public void removeTableFile(String samplePublicId, String databaseId) {
        LocalSample sample = bySamplePublicId.get(samplePublicId);
        if (sample == null) {
            return;
        }
        // Only files with this dataset id are removed; passthrough files keep the sample alive.
        sample.removeByDatabaseId(databaseId);
        // Checked and removed in two steps, so a file added between them can be lost with the
        // sample.
        if (sample.isEmpty()) {
            bySamplePublicId.remove(samplePublicId);
        }
    }

    public void clearAll() {
        bySamplePublicId.clear();
    }

}
