// Stand-in for Minecraft, not the real program.
package net.minecraft.core;

import com.mojang.serialization.*;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final StreamCodec<RegistryFriendlyByteBuf, UUID> STREAM_CODEC = StreamCodec.of(RegistryFriendlyByteBuf::writeUUID, RegistryFriendlyByteBuf::readUUID);
    public static final Codec<UUID> CODEC = Codec.of(uuid -> {
        CompoundTag holder = new CompoundTag();
        holder.putUUID("u", uuid);
        return DataResult.success(holder.get("u"));
    }, tag -> {
        CompoundTag holder = new CompoundTag();
        holder.put("u", tag);
        return holder.hasUUID("u") ? DataResult.success(holder.getUUID("u")) : DataResult.error(() -> "Not a UUID: " + tag);
    });
}
