// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.storage.root;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.*;
import com.refinedmods.refinedstorage.api.storage.*;
import java.util.*;

/** The sum of its sources. Inserts go first to sources that already hold the resource. */
public class RootStorageImpl implements RootStorage {
    private final List<Storage> sources = new ArrayList<>();
    private final List<RootStorageListener> listeners = new ArrayList<>();

    @Override
    public void addSource(Storage source) {
        if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    @Override
    public void removeSource(Storage source) {
        sources.remove(source);
    }

    @Override
    public void addListener(RootStorageListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(RootStorageListener listener) {
        listeners.remove(listener);
    }

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        List<Storage> ordered = new ArrayList<>(sources);
        ordered.sort(Comparator.comparing(source -> source.get(resource) == 0));
        long inserted = 0;
        for (Storage source : ordered) {
            if (inserted >= amount) {
                break;
            }
            inserted += source.insert(resource, amount - inserted, action, actor);
        }
        if (action == Action.EXECUTE && inserted > 0) {
            for (RootStorageListener listener : List.copyOf(listeners)) {
                listener.inserted(resource, inserted);
            }
        }
        return inserted;
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        long extracted = 0;
        for (Storage source : List.copyOf(sources)) {
            if (extracted >= amount) {
                break;
            }
            extracted += source.extract(resource, amount - extracted, action, actor);
        }
        return extracted;
    }

    @Override
    public Collection<ResourceAmount> getAll() {
        Map<ResourceKey, Long> all = new LinkedHashMap<>();
        sources.forEach(source -> source.getAll().forEach(a -> all.merge(a.resource(), a.amount(), Long::sum)));
        return all.entrySet().stream().map(e -> new ResourceAmount(e.getKey(), e.getValue())).toList();
    }

    @Override
    public long get(ResourceKey resource) {
        return sources.stream().mapToLong(source -> source.get(resource)).sum();
    }

    @Override
    public long getStored() {
        return sources.stream().mapToLong(Storage::getStored).sum();
    }
}
