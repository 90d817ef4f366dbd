/*
 * Keeps table datasets in a concurrent in-memory map keyed by database id. register and
 * registerDerivedDataset both put, so a later dataset with the same id replaces the earlier one.
 * Lookups of unknown ids return an empty Optional, and deregistering an unknown id does nothing.
 */
package net.ralvoria.desktop.table;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.ralvoria.desktop.table.core.DesktopTableDataset;

import org.springframework.stereotype.Service;

@Service
public class LocalDatasetRegistry {

    private final Map<String, DesktopTableDataset> byDatabaseId = new ConcurrentHashMap<>();

    public void register(DesktopTableDataset dataset) {
        byDatabaseId.put(dataset.databaseId(), dataset);
    }

    public void registerDerivedDataset(DesktopTableDataset dataset) {
        byDatabaseId.put(dataset.databaseId(), dataset);
    }

    public Optional<DesktopTableDataset> findByDatabaseId(String databaseId) {
        return Optional.ofNullable(byDatabaseId.get(databaseId));
    }

    public void deregister(String databaseId) {
        byDatabaseId.remove(databaseId);
    }

    public void clearAll() {
        byDatabaseId.clear();
    }
}
