// Stand-in for DataFixerUpper's DataResult, not the real program.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<T> {
    private final T value;
    private final Supplier<String> error;

    private DataResult(T value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <T> DataResult<T> success(T value) { return new DataResult<>(value, null); }
    public static <T> DataResult<T> error(Supplier<String> message) { return new DataResult<>(null, message); }
    public Optional<T> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }
    public Optional<String> errorMessage() { return error == null ? Optional.empty() : Optional.of(error.get()); }
    public boolean isSuccess() { return error == null; }
    public boolean isError() { return error != null; }

    public T getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error.get());
        }
        return value;
    }

    public <U> DataResult<U> map(Function<? super T, ? extends U> f) { return error == null ? success(f.apply(value)) : error(error); }
    public <U> DataResult<U> flatMap(Function<? super T, DataResult<U>> f) { return error == null ? f.apply(value) : error(error); }

}
