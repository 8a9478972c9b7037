// Stand-in for DataFixerUpper's Codec, not the real program: encodes to and decodes from the stand-in's NBT tags.
package com.mojang.serialization;

import java.util.*;
import java.util.function.Function;
import net.minecraft.nbt.*;

public interface Codec<T> {
    DataResult<Tag> encodeStart(NbtOps ops, T value);

    DataResult<T> parse(NbtOps ops, Tag tag);

    static <T> Codec<T> of(Function<T, DataResult<Tag>> encoder, Function<Tag, DataResult<T>> decoder) {
        return new Codec<>() {
            @Override public DataResult<Tag> encodeStart(NbtOps ops, T value) { return encoder.apply(value); }
            @Override public DataResult<T> parse(NbtOps ops, Tag tag) { return decoder.apply(tag); }
        };
    }

    private static <T> Codec<T> numeric(Function<T, Tag> encoder, Function<NumericTag, T> reader) {
        return of(v -> DataResult.success(encoder.apply(v)), tag -> tag instanceof NumericTag n
                ? DataResult.success(reader.apply(n)) : DataResult.error(() -> "Not a number: " + tag));
    }

    Codec<String> STRING = of(v -> DataResult.success(StringTag.valueOf(v)), tag -> tag instanceof StringTag s
            ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + tag));
    Codec<Integer> INT = numeric(IntTag::valueOf, NumericTag::getAsInt);
    Codec<Long> LONG = numeric(LongTag::valueOf, NumericTag::getAsLong);
    Codec<Boolean> BOOL = numeric(ByteTag::valueOf, n -> n.getAsByte() != 0);
    Codec<Float> FLOAT = numeric(FloatTag::valueOf, NumericTag::getAsFloat);
    Codec<Double> DOUBLE = numeric(DoubleTag::valueOf, NumericTag::getAsDouble);

    static <T> Codec<List<T>> list(Codec<T> element) {
        return of(values -> {
            ListTag list = new ListTag();
            for (T value : values) {
                DataResult<Tag> encoded = element.encodeStart(NbtOps.INSTANCE, value);
                if (encoded.isError()) {
                    return encoded;
                }
                list.add(encoded.getOrThrow());
            }
            return DataResult.success(list);
        }, tag -> {
            if (!(tag instanceof ListTag list)) {
                return DataResult.error(() -> "Not a list: " + tag);
            }
            List<T> values = new ArrayList<>();
            for (Tag item : list) {
                DataResult<T> decoded = element.parse(NbtOps.INSTANCE, item);
                if (decoded.isError()) {
                    return DataResult.error(() -> decoded.errorMessage().orElseThrow());
                }
                values.add(decoded.getOrThrow());
            }
            return DataResult.success(values);
        });
    }

    default Codec<List<T>> listOf() { return list(this); }

    default <U> Codec<U> xmap(Function<? super T, ? extends U> to, Function<? super U, ? extends T> from) {
        return of(value -> encodeStart(NbtOps.INSTANCE, from.apply(value)), tag -> parse(NbtOps.INSTANCE, tag).map(to));
    }

    default <U> Codec<U> comapFlatMap(Function<? super T, DataResult<U>> to, Function<? super U, ? extends T> from) {
        return of(value -> encodeStart(NbtOps.INSTANCE, from.apply(value)), tag -> parse(NbtOps.INSTANCE, tag).flatMap(to::apply));
    }

    default MapCodec<T> fieldOf(String name) {
        return MapCodec.of((value, prefix) -> encodeStart(NbtOps.INSTANCE, value).map(tag -> {
            prefix.put(name, tag);
            return prefix;
        }), compound -> compound.contains(name)
                ? parse(NbtOps.INSTANCE, compound.get(name))
                : DataResult.error(() -> "No key " + name + " in " + compound));
    }

    default MapCodec<Optional<T>> optionalFieldOf(String name) {
        return MapCodec.of((value, prefix) -> value.isEmpty() ? DataResult.success(prefix) : fieldOf(name).encode(value.get(), prefix),
                compound -> compound.contains(name) ? parse(NbtOps.INSTANCE, compound.get(name)).map(Optional::of)
                        : DataResult.success(Optional.empty()));
    }

}
