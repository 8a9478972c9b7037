// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage;

import com.refinedmods.refinedstorage.common.api.storage.*;
import java.util.*;

public class StorageRepositoryImpl implements StorageRepository {
    private final Map<UUID, SerializableStorage> storages = new LinkedHashMap<>();
    private boolean changed;

    @Override
    public Optional<SerializableStorage> get(UUID id) {
        return Optional.ofNullable(storages.get(id));
    }

    @Override
    public void set(UUID id, SerializableStorage storage) {
        storages.put(id, storage);
        markAsChanged();
    }

    @Override
    public Optional<SerializableStorage> remove(UUID id) {
        Optional<SerializableStorage> removed = Optional.ofNullable(storages.remove(id));
        removed.ifPresent(storage -> markAsChanged());
        return removed;
    }

    @Override
    public void markAsChanged() {
        changed = true;
    }

    /** True once anything changed (the game would save the repository). */
    public boolean isChanged() {
        return changed;
    }
}
