// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.autocrafting.AutocraftingNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.*;
import com.refinedmods.refinedstorage.api.storage.*;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import java.util.*;

public class StorageNetworkComponent implements RootStorage {
    private final List<Storage> sources = new ArrayList<>();
    private final AutocraftingNetworkComponent autocrafting;

    public StorageNetworkComponent(AutocraftingNetworkComponent autocrafting) {
        this.autocrafting = autocrafting;
    }

    public void addSource(Storage source) {
        sources.add(source);
    }

    public void removeSource(Storage source) {
        sources.remove(source);
    }

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        List<Storage> ordered = new ArrayList<>(sources);
        // Sources already holding the resource go first, otherwise the order they were added in;
        // Refined Storage orders its storages by their priority.
        ordered.sort(Comparator.comparing(source -> source.get(resource) == 0));
        long inserted = 0;
        for (Storage source : ordered) {
            inserted += source.insert(resource, amount - inserted, action, actor);
        }
        if (action == Action.EXECUTE && inserted > 0) {
            autocrafting.inserted(resource, inserted);
        }
        return inserted;
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        long extracted = 0;
        for (Storage source : List.copyOf(sources)) {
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
}
