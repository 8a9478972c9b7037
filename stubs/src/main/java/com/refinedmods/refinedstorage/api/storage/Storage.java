// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.resource.*;
import java.util.Collection;

public interface Storage extends InsertableStorage, ExtractableStorage {
    Collection<ResourceAmount> getAll();

    long get(ResourceKey resource);

    long getStored();
}
