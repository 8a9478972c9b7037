// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.*;
import java.util.*;

/** Resources in memory; holds at most capacity units in total (no limit when null). */
public class StorageImpl implements Storage {
    private final Map<ResourceKey, Long> amounts = new LinkedHashMap<>();
    private final Long capacity;

    public StorageImpl(Long capacity) {
        this.capacity = capacity;
    }

    public Long getCapacity() {
        return capacity;
    }

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        long fits = capacity == null ? amount : Math.min(amount, capacity - getStored());
        if (fits <= 0) {
            return 0;
        }
        if (action == Action.EXECUTE) {
            amounts.merge(resource, fits, Long::sum);
            changed();
        }
        return fits;
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        long held = get(resource);
        long taken = Math.min(amount, held);
        if (taken <= 0) {
            return 0;
        }
        if (action == Action.EXECUTE) {
            if (taken == held) {
                amounts.remove(resource);
            } else {
                amounts.put(resource, held - taken);
            }
            changed();
        }
        return taken;
    }

    protected void changed() {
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
