// Stand-in for DataFixerUpper's RecordCodecBuilder, not the real program: 1 to 4 fields per record.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.*;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends MapCodec<O>> builder) { return builder.apply(new Instance<>()); }
    public static <O> Codec<O> create(Function<Instance<O>, ? extends MapCodec<O>> builder) { return mapCodec(builder).codec(); }

    @SuppressWarnings("unchecked")
    private static <O> MapCodec<O> record(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return MapCodec.of((value, prefix) -> {
            for (RecordCodecBuilder<O, ?> field : fields) {
                RecordCodecBuilder<O, Object> f = (RecordCodecBuilder<O, Object>) field;
                DataResult<CompoundTag> result = f.codec.encode(f.getter.apply(value), prefix);
                if (result.isError()) {
                    return result;
                }
            }
            return DataResult.success(prefix);
        }, tag -> {
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) {
                DataResult<?> result = fields.get(i).codec.decode(tag);
                if (result.isError()) {
                    return DataResult.error(() -> result.errorMessage().orElseThrow());
                }
                values[i] = result.getOrThrow();
            }
            return DataResult.success(constructor.apply(values));
        });
    }

    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> f1) { return new P1<>(f1); }
        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) { return new P2<>(f1, f2); }

        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3) {
            return new P3<>(f1, f2, f3);
        }

        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2,
                RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }
    }

    @SuppressWarnings("unchecked")
    public record P1<O, T1>(RecordCodecBuilder<O, T1> f1) {
        public MapCodec<O> apply(Instance<O> instance, Function<T1, O> constructor) {
            return record(List.of(f1), v -> constructor.apply((T1) v[0]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) {
        public MapCodec<O> apply(Instance<O> instance, BiFunction<T1, T2, O> constructor) {
            return record(List.of(f1, f2), v -> constructor.apply((T1) v[0], (T2) v[1]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3) {
        public MapCodec<O> apply(Instance<O> instance, Function3<T1, T2, T3, O> constructor) {
            return record(List.of(f1, f2, f3), v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P4<O, T1, T2, T3, T4>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
            RecordCodecBuilder<O, T4> f4) {
        public MapCodec<O> apply(Instance<O> instance, Function4<T1, T2, T3, T4, O> constructor) {
            return record(List.of(f1, f2, f3, f4), v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
        }
    }
}
