// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.resource.*;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import java.util.*;

/** What a grid shows of a root storage: one entry per resource, made by the mapper registered for its class. */
public class GridView implements ResourceRepository<GridResource> {
    private final RootStorage rootStorage;

    public GridView(RootStorage rootStorage) {
        this.rootStorage = rootStorage;
    }

    @Override
    public long getAmount(ResourceKey resource) {
        return rootStorage.get(resource);
    }

    @Override
    public List<GridResource> getViewList() {
        return rootStorage.getAll().stream()
            .map(ResourceAmount::resource)
            .map(RefinedStorageApi.INSTANCE::getGridResource)
            .flatMap(Optional::stream)
            .toList();
    }
}
