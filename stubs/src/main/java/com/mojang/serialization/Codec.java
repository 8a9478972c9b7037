// Stand-in for DataFixerUpper, not the real program: codecs encode to and decode from the stand-in's NBT tags.
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.*;

public interface Codec<T> {
    Codec<String> STRING = of(v -> DataResult.success(StringTag.valueOf(v)), tag -> tag instanceof StringTag s
            ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + tag));

    /**
     * The ops argument is ignored and the result is always an NBT tag, whereas DataFixerUpper's
     * Codec encodes into the format of whichever DynamicOps it is given.
     */
    DataResult<Tag> encodeStart(NbtOps ops, T value);

    DataResult<T> parse(NbtOps ops, Tag tag);

    static <T> Codec<T> of(Function<T, DataResult<Tag>> encoder, Function<Tag, DataResult<T>> decoder) {
        return new Codec<>() {
            @Override public DataResult<Tag> encodeStart(NbtOps ops, T value) { return encoder.apply(value); }
            @Override public DataResult<T> parse(NbtOps ops, Tag tag) { return decoder.apply(tag); }
        };
    }

    default <U> Codec<U> xmap(Function<? super T, ? extends U> to, Function<? super U, ? extends T> from) {
        return of(value -> encodeStart(NbtOps.INSTANCE, from.apply(value)), tag -> parse(NbtOps.INSTANCE, tag).map(to));
    }

    default MapCodec<T> fieldOf(String name) {
        return MapCodec.of((value, prefix) -> encodeStart(NbtOps.INSTANCE, value).map(tag -> {
            prefix.put(name, tag);
            return prefix;
        }), compound -> compound.contains(name) ? parse(NbtOps.INSTANCE, compound.get(name)) : DataResult.error(() -> "No key " + name));
    }
}
