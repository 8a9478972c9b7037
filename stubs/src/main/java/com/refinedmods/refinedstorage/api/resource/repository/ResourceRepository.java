// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.resource.repository;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

public interface ResourceRepository<T> {
    long getAmount(ResourceKey resource);
}
