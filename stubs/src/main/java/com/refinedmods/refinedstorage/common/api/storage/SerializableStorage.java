// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.storage;

import com.refinedmods.refinedstorage.api.storage.Storage;

public interface SerializableStorage extends Storage {
    Long getCapacity();

    long getStored();
}
