// Stand-in for DataFixerUpper, not the real program: records of one field, all the callers use.
package com.mojang.serialization.codecs;

import com.mojang.serialization.*;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(Function<O, F> getter, MapCodec<F> codec) {
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends MapCodec<O>> builder) { return builder.apply(new Instance<>()); }
    public static <O> Codec<O> create(Function<Instance<O>, ? extends MapCodec<O>> builder) { return mapCodec(builder).codec(); }

    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> f1) { return new P1<>(f1); }
    }

    public record P1<O, T1>(RecordCodecBuilder<O, T1> f1) {
        public MapCodec<O> apply(Instance<O> instance, Function<T1, O> constructor) {
            // The instance argument is ignored, whereas DataFixerUpper's P1.apply combines the
            // fields through that applicative instance.
            return MapCodec.of((value, prefix) -> f1.codec().encode(f1.getter().apply(value), prefix), tag -> f1.codec().decode(tag).map(constructor));
        }
    }
}
