// Stand-in for DataFixerUpper, not the real program: a codec for the fields of one CompoundTag.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.*;
import net.minecraft.nbt.*;

public abstract class MapCodec<T> {
    /**
     * Fields go straight into a CompoundTag, whereas DataFixerUpper's MapCodec takes DynamicOps
     * and a RecordBuilder and can target any format.
     */
    public abstract DataResult<CompoundTag> encode(T value, CompoundTag prefix);

    public abstract DataResult<T> decode(CompoundTag tag);

    public static <T> MapCodec<T> of(BiFunction<T, CompoundTag, DataResult<CompoundTag>> encoder, Function<CompoundTag, DataResult<T>> decoder) {
        return new MapCodec<>() {
            @Override public DataResult<CompoundTag> encode(T value, CompoundTag prefix) { return encoder.apply(value, prefix); }
            @Override public DataResult<T> decode(CompoundTag tag) { return decoder.apply(tag); }
        };
    }

    public Codec<T> codec() {
        return Codec.of(value -> encode(value, new CompoundTag()).map(tag -> tag), tag -> tag instanceof CompoundTag compound
                ? decode(compound) : DataResult.error(() -> "Not a compound: " + tag));
    }

    public <O> RecordCodecBuilder<O, T> forGetter(Function<O, T> getter) { return new RecordCodecBuilder<>(getter, this); }
}
