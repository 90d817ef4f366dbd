package net.ralvoria.desktop.sample;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

/**
 * A desktop "sample": a folder together with the files that are shown as one
 * sample. Table-backed files can be queried, other files are passthrough.
 */
@RequiredArgsConstructor
@Accessors(fluent = true)
@Getter
public final class LocalSample {

    private final String samplePublicId;
    private final String sampleName;
    private final Path folder;
    private final List<LocalFile> files = new CopyOnWriteArrayList<>();

    /**
     * Removing first keeps source ids unique: adding a file with a known source id replaces the
     * old entry rather than duplicating it.
     */
    public void upsertFile(LocalFile file) {
        files.removeIf(existing -> existing.sourceId().equals(file.sourceId()));
        files.add(file);
    }

    /**
     * A null id matches nothing, so passthrough files, whose dataset id is null, are never removed
     * here.
     */
    public boolean removeByDatabaseId(String databaseId) {
        return files.removeIf(f -> databaseId != null && databaseId.equals(f.databaseId()));
    }

    public Optional<LocalFile> fileBySourceId(String sourceId) {
        return files.stream().filter(f -> f.sourceId().equals(sourceId)).findFirst();
    }

    /**
     * Returns a snapshot; callers cannot change the sample's file list through it.
     */
    public List<LocalFile> files() {
        return List.copyOf(files);
    }

    public boolean isEmpty() {
        return files.isEmpty();
    }
}
