// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.storage.root;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

public interface RootStorageListener {
    /** Called after an executed insert with the amount that went in. */
    void inserted(ResourceKey resource, long amount);
}
