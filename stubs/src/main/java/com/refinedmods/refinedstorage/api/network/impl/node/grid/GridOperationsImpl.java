// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.impl.node.grid;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.node.grid.*;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.*;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import java.util.function.ToLongFunction;

/** Moves at most min(transferAmount, maxAmountOf(resource)) per operation. */
public class GridOperationsImpl implements GridOperations {
    private final RootStorage rootStorage;
    private final Actor actor;
    private final ToLongFunction<ResourceKey> maxAmountOf;
    private final long transferAmount;

    public GridOperationsImpl(RootStorage rootStorage, Actor actor,
                              ToLongFunction<ResourceKey> maxAmountOf, long transferAmount) {
        this.rootStorage = rootStorage;
        this.actor = actor;
        this.maxAmountOf = maxAmountOf;
        this.transferAmount = transferAmount;
    }

    private long limit(ResourceKey resource) {
        return Math.min(transferAmount, maxAmountOf.applyAsLong(resource));
    }

    @Override
    public boolean extract(ResourceKey resource, GridExtractMode mode, InsertableStorage destination) {
        long available = Math.min(limit(resource), rootStorage.get(resource));
        long wanted = switch (mode) {
            case ENTIRE_RESOURCE -> available;
            case HALF_RESOURCE -> (available + 1) / 2;
            case SINGLE_RESOURCE -> Math.min(1, available);
        };
        return move(resource, wanted, rootStorage, destination);
    }

    @Override
    public boolean insert(ResourceKey resource, GridInsertMode mode, ExtractableStorage source) {
        long wanted = mode == GridInsertMode.SINGLE_RESOURCE ? 1 : limit(resource);
        return move(resource, wanted, source, rootStorage);
    }

    private boolean move(ResourceKey resource, long amount, ExtractableStorage from,
                         InsertableStorage to) {
        if (amount <= 0) {
            return false;
        }
        long extractable = from.extract(resource, amount, Action.SIMULATE, actor);
        long insertable = extractable <= 0 ? 0 : to.insert(resource, extractable, Action.SIMULATE, actor);
        if (insertable <= 0) {
            return false;
        }
        long extracted = from.extract(resource, insertable, Action.EXECUTE, actor);
        long inserted = to.insert(resource, extracted, Action.EXECUTE, actor);
        if (inserted < extracted && from instanceof InsertableStorage back) {
            back.insert(resource, extracted - inserted, Action.EXECUTE, actor);
        }
        return inserted > 0;
    }
}
