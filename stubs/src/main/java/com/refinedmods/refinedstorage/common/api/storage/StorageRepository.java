// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.storage;

import java.util.*;

public interface StorageRepository {
    Optional<SerializableStorage> get(UUID id);

    void set(UUID id, SerializableStorage storage);

    Optional<SerializableStorage> remove(UUID id);

    void markAsChanged();
}
