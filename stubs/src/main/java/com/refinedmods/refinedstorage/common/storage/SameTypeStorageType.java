// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage;

import com.mojang.serialization.Codec;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.*;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import java.util.function.*;

// Codec, cast and transfer sizes serve saving and the disk interface, which the stand-in lacks.
public class SameTypeStorageType<T extends ResourceKey> {
    private final Predicate<ResourceKey> accepts;

    public SameTypeStorageType(Codec<T> codec, Predicate<ResourceKey> accepts, Function<ResourceKey, T> cast,
                               long transferUnit, long transferLimit) {
        this.accepts = accepts;
    }

    public SerializableStorage create(Long capacity, Runnable listener) {
        return new StorageImpl(capacity, listener) {
            @Override
            public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
                return accepts.test(resource) ? super.insert(resource, amount, action, actor) : 0;
            }
        };
    }
}
