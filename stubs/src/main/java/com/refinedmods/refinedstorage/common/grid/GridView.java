// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;

public record GridView(RootStorage rootStorage) implements ResourceRepository<GridResource> {
    @Override
    public long getAmount(ResourceKey resource) {
        return rootStorage.get(resource);
    }
}
