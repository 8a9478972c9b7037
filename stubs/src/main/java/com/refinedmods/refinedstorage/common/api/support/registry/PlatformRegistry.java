// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.support.registry;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public class PlatformRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public void register(ResourceLocation id, T value) {
        entries.put(id, value);
    }

    public Optional<T> get(ResourceLocation id) {
        return Optional.ofNullable(entries.get(id));
    }

    public Optional<ResourceLocation> getId(T value) {
        return entries.keySet().stream().filter(id -> entries.get(id).equals(value)).findFirst();
    }
}
