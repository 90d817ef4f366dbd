/*
 * Loads a whole BED file into the DuckDB-backed cache on one daemon worker, reporting progress
 * through the dataset's own materialization status. start marks that status running before
 * submitting, then the worker parses every row and hands them with the dataset's columns to
 * duckDb. Any exception marks the status failed with its message.
 */
package net.ralvoria.desktop.bed;

import jakarta.annotation.PreDestroy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.RequiredArgsConstructor;

import net.ralvoria.service.vcfbrowser.VcfMaterializationService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationState;

import org.springframework.stereotype.Service;

/**
 * Writes a parsed BED source into the DuckDB cache in the background.
 */
@Service
@RequiredArgsConstructor
public class BedMaterializationService {

    private final BedParsingService parser;
    private final VcfMaterializationService duckDb;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "bed-duckdb-materializer");
        thread.setDaemon(true);
        return thread;
    });

    public void start(BedPreviewDataset dataset) {
        // Skips datasets that are already loaded or still being loaded.
        if (dataset.materializationStatus().ready()
                || dataset.materializationStatus().state() == VcfMaterializationState.RUNNING) {
            return;
        }
        // Marked on the caller's thread before submitting, so repeat calls made before the worker
        // starts return early.
        dataset.materializationStatus().markRunning();
        executor.submit(() -> {
            try {
                // All parsed rows are held in memory at once before being written.
                List<Map<String, Object>> rows = parser.readAll(dataset.originalPath(), dataset.metadata().schema());
                duckDb.materializeRows(dataset.materializationStatus(), dataset.columns(), rows);
            } catch (Exception e) {
                dataset.materializationStatus().markFailed("BED cache materialization failed: " + e.getMessage());
            }
        });
    }

    @PreDestroy
    public void shutdown() {
        // Interrupts the worker without waiting for it to finish.
        executor.shutdownNow();
    }
}
