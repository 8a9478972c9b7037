// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.storage;

import java.util.*;

public class StorageRepository {
    private final Map<UUID, SerializableStorage> storages = new HashMap<>();

    public Optional<SerializableStorage> get(UUID id) {
        return Optional.ofNullable(storages.get(id));
    }

    public void set(UUID id, SerializableStorage storage) {
        storages.put(id, storage);
    }

    public void remove(UUID id) {
        storages.remove(id);
    }

    // The game would save the repository with the level; the stand-in keeps it in memory only.
    public void markAsChanged() {
    }
}
