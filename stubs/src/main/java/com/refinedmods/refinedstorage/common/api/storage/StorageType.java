// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.storage;

public interface StorageType {
    /** A storage holding at most capacity units in total (unlimited when null); listener runs after changes. */
    SerializableStorage create(Long capacity, Runnable listener);
}
