// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.*;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import java.util.*;

/**
 * Capacity limiting and the change callback are built into this stub's StorageImpl, and a null
 * capacity means unlimited; in Refined Storage, StorageImpl has no capacity, and
 * LimitedStorageImpl adds one.
 */
public class StorageImpl implements SerializableStorage {
    private final Map<ResourceKey, Long> amounts = new LinkedHashMap<>();
    private final Long capacity;
    private final Runnable onChanged;

    public StorageImpl(Long capacity, Runnable onChanged) {
        this.capacity = capacity;
        this.onChanged = onChanged;
    }

    @Override
    public Long getCapacity() {
        return capacity;
    }

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        long fits = Math.max(0, capacity == null ? amount : Math.min(amount, capacity - getStored()));
        if (fits > 0 && action == Action.EXECUTE) {
            amounts.merge(resource, fits, Long::sum);
            onChanged.run();
        }
        return fits;
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        long taken = Math.max(0, Math.min(amount, get(resource)));
        if (taken > 0 && action == Action.EXECUTE) {
            amounts.merge(resource, -taken, Long::sum);
            amounts.remove(resource, 0L);
            onChanged.run();
        }
        return taken;
    }

    @Override
    public Collection<ResourceAmount> getAll() {
        return amounts.entrySet().stream().map(e -> new ResourceAmount(e.getKey(), e.getValue())).toList();
    }

    @Override
    public long get(ResourceKey resource) {
        return amounts.getOrDefault(resource, 0L);
    }

    @Override
    public long getStored() {
        return amounts.values().stream().mapToLong(Long::longValue).sum();
    }
}
