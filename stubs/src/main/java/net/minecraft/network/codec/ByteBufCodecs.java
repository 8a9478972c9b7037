// Stand-in for Minecraft, not the real program.
package net.minecraft.network.codec;

import java.util.*;
import java.util.function.Function;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Long> VAR_LONG = StreamCodec.of(RegistryFriendlyByteBuf::writeVarLong, RegistryFriendlyByteBuf::readVarLong);
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(RegistryFriendlyByteBuf::writeUtf, RegistryFriendlyByteBuf::readUtf);

    public static <B extends RegistryFriendlyByteBuf, V> Function<StreamCodec<B, V>, StreamCodec<B, List<V>>> list(int maxSize) {
        return element -> StreamCodec.of((buf, values) -> {
            // Only decoding checks maxSize, unlike the game, which also refuses to encode an
            // oversized list.
            buf.writeVarLong(values.size());
            values.forEach(value -> element.encode(buf, value));
        }, buf -> {
            long size = buf.readVarLong();
            if (size > maxSize) {
                throw new IllegalStateException("List of " + size + " elements is larger than " + maxSize);
            }
            List<V> values = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                values.add(element.decode(buf));
            }
            return values;
        });
    }
}
