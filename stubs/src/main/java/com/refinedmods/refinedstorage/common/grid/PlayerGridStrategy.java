// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.network.node.grid.*;
import com.refinedmods.refinedstorage.api.storage.*;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.common.api.grid.GridScrollMode;
import com.refinedmods.refinedstorage.common.api.grid.strategy.*;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;

public class PlayerGridStrategy implements GridExtractionStrategy, GridScrollingStrategy {
    private final RootStorage rootStorage;
    private final StorageImpl carried = new StorageImpl(null, () -> {
    });

    public PlayerGridStrategy(RootStorage rootStorage) {
        this.rootStorage = rootStorage;
    }

    public StorageImpl getCarried() {
        return carried;
    }

    private GridOperations operations(PlatformResourceKey resource) {
        return resource.getResourceType().createGridOperations(rootStorage, Actor.EMPTY);
    }

    /**
     * The cursor flag is ignored and resources always go to the carried storage, unlike Refined
     * Storage, where the flag chooses between the player's cursor and inventory.
     */
    @Override
    public boolean onExtract(PlatformResourceKey resource, GridExtractMode extractMode, boolean cursor) {
        return operations(resource).extract(resource, extractMode, carried);
    }

    /**
     * The slot index is ignored in this stub, unlike Refined Storage, where it names the inventory
     * slot that is scrolled into or out of.
     */
    @Override
    public boolean onScroll(PlatformResourceKey resource, GridScrollMode scrollMode, int slotIndex) {
        return scrollMode == GridScrollMode.GRID_TO_INVENTORY
            ? onExtract(resource, GridExtractMode.SINGLE_RESOURCE, false)
            : operations(resource).insert(resource, carried);
    }
}
