// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;

public interface InsertableStorage {
    long insert(ResourceKey resource, long amount, Action action, Actor actor);
}
