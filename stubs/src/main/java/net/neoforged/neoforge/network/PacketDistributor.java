// Stand-in for NeoForge's PacketDistributor, not the real program: encodes, decodes and hands the payload to the other side in-process.
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.host.GameHost;

public final class PacketDistributor {
    private PacketDistributor() { }

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_SERVER, payload, GameHost.boot().serverPlayer());
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_CLIENT, payload, GameHost.boot().clientPlayer());
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> map, CustomPacketPayload payload,
            Player receiver) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) map.get(id);
        if (registration == null) {
            throw new IllegalStateException("No handler registered for payload " + id + " in this direction");
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        if (buffer.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + id + " left " + buffer.readableBytes() + " bytes unread");
        }
        registration.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return receiver; }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
