// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage;

import com.mojang.serialization.Codec;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.*;
import com.refinedmods.refinedstorage.common.api.storage.*;
import java.util.function.*;

/** Storages of one kind of resource: keys the predicate rejects are refused. */
public class SameTypeStorageType<T extends ResourceKey> implements StorageType {
    private final Codec<T> codec;
    private final Predicate<ResourceKey> accepts;
    private final Function<ResourceKey, T> cast;

    /** transferUnit and transferLimit size a disk interface's moves; the stand-in has no disk interface, so they go unused. */
    public SameTypeStorageType(Codec<T> codec, Predicate<ResourceKey> accepts,
                               Function<ResourceKey, T> cast, long transferUnit,
                               long transferLimit) {
        this.codec = codec;
        this.accepts = accepts;
        this.cast = cast;
    }

    public Codec<T> getCodec() {
        return codec;
    }

    @Override
    public SerializableStorage create(Long capacity, Runnable listener) {
        return new SameTypeStorage(capacity, listener);
    }

    private final class SameTypeStorage extends StorageImpl implements SerializableStorage {
        private final Runnable listener;

        private SameTypeStorage(Long capacity, Runnable listener) {
            super(capacity);
            this.listener = listener;
        }

        @Override
        public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
            return accepts.test(resource) ? super.insert(cast.apply(resource), amount, action, actor) : 0;
        }

        @Override
        protected void changed() {
            listener.run();
        }

        @Override
        public StorageType getType() {
            return SameTypeStorageType.this;
        }
    }
}
