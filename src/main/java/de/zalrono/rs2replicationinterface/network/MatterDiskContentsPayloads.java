/*
 * Defines the two packets of a disk-contents exchange and the codec for each. A Request carries
 * only a storage UUID; a Response echoes that UUID together with a list of entries, each a matter
 * id and an amount. The echoed UUID lets the receiver match an answer to the disk it asked about.
 * Both payload types are keyed by ids under the mod's namespace.
 */
package de.zalrono.rs2replicationinterface.network;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The client asks for a matter disk's contents by storage id; the server answers with the disk's
 * matter entries.
 */
public final class MatterDiskContentsPayloads {
    /**
     * The server sends at most this many entries, so a longer list is refused when decoding.
     */
    public static final int MAX_ENTRIES = 64;

    /**
     * Private constructor: the class only groups the nested records and the entry cap, and is
     * never instantiated.
     */
    private MatterDiskContentsPayloads() {
    }

    public record Request(UUID storageId) implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath(RS2ReplicationInterface.MODID, "matter_disk_contents_request"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Request::storageId,
                Request::new
        );

        @Override
        public Type<Request> type() {
            return TYPE;
        }
    }

    public record Response(UUID storageId, List<Entry> entries) implements CustomPacketPayload {
        public static final Type<Response> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath(RS2ReplicationInterface.MODID, "matter_disk_contents_response"));
        /**
         * The entry list goes through ByteBufCodecs.list with MAX_ENTRIES as its limit, so a list
         * longer than 64 makes the codec throw instead of building an oversized list.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Response> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Response::storageId,
                Entry.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_ENTRIES)), Response::entries,
                Response::new
        );

        @Override
        public Type<Response> type() {
            return TYPE;
        }
    }

    public record Entry(ResourceLocation matterId, long amount) {
        /**
         * The matter id is sent as a resource location and the amount as a variable-length long,
         * so small amounts take only a few bytes.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC, Entry::matterId,
                ByteBufCodecs.VAR_LONG, Entry::amount,
                Entry::new
        );
    }
}
