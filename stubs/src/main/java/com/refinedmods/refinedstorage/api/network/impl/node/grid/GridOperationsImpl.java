// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.impl.node.grid;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.node.grid.*;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.*;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import java.util.function.ToLongFunction;

public class GridOperationsImpl implements GridOperations {
    private final RootStorage rootStorage;
    private final Actor actor;
    private final ToLongFunction<ResourceKey> maxAmountOf;
    private final long transferAmount;

    public GridOperationsImpl(RootStorage rootStorage, Actor actor, ToLongFunction<ResourceKey> maxAmountOf,
                              long transferAmount) {
        this.rootStorage = rootStorage;
        this.actor = actor;
        this.maxAmountOf = maxAmountOf;
        this.transferAmount = transferAmount;
    }

    @Override
    public boolean extract(ResourceKey resource, GridExtractMode mode, Storage destination) {
        long available = Math.min(Math.min(transferAmount, maxAmountOf.applyAsLong(resource)), rootStorage.get(resource));
        long wanted = switch (mode) {
            case ENTIRE_RESOURCE -> available;
            case HALF_RESOURCE -> (available + 1) / 2;
            case SINGLE_RESOURCE -> Math.min(1, available);
        };
        return move(resource, wanted, rootStorage, destination);
    }

    @Override
    public boolean insert(ResourceKey resource, Storage source) {
        // Always moves a single unit, whereas Refined Storage's grid insert takes an insert mode
        // and can move the entire resource.
        return move(resource, 1, source, rootStorage);
    }

    private boolean move(ResourceKey resource, long amount, Storage from, Storage to) {
        long movable = to.insert(resource, from.extract(resource, amount, Action.SIMULATE, actor), Action.SIMULATE, actor);
        return movable > 0 && to.insert(resource, from.extract(resource, movable, Action.EXECUTE, actor), Action.EXECUTE, actor) > 0;
    }
}
