// Stand-in for NeoForge, not the real program: encodes, decodes and hands the payload to the other side in-process.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.host.GameHost;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) { deliver(payload, GameHost.boot().serverPlayer()); }
    /**
     * The player argument is ignored. The payload always reaches the host's one client player and
     * is handled at once on this thread.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { deliver(payload, GameHost.boot().clientPlayer()); }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        registration.handler().accept(registration.codec().decode(buffer), new PayloadRegistrar.Context(receiver));
    }
}
