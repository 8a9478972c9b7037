// Stand-in for DataFixerUpper, not the real program.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.*;

public record DataResult<T>(T value, Supplier<String> error) {
    public static <T> DataResult<T> success(T value) { return new DataResult<>(value, null); }
    /**
     * An error here never carries a partial result, which DataFixerUpper's error results can hold.
     */
    public static <T> DataResult<T> error(Supplier<String> message) { return new DataResult<>(null, message); }
    public Optional<T> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }
    public boolean isError() { return error != null; }

    public T getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error.get());
        }
        return value;
    }

    public <U> DataResult<U> map(Function<? super T, ? extends U> f) { return error == null ? success(f.apply(value)) : error(error); }
}
