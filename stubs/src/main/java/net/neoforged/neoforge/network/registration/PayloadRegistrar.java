// Stand-in for NeoForge, not the real program: records each payload's codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class PayloadRegistrar {
    public static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, Context> handler) { }

    /** What a handler gets with its payload: the receiving player; work runs at once on this side. */
    public record Context(Player player) {
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, Context> handler) {
        PAYLOADS.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, Context> handler) {
        // Both directions share one static table keyed by payload id, so a later registration of
        // an id replaces the earlier one.
        return playToServer(type, codec, handler);
    }
}
