// Stand-in for Minecraft, not the real program: a plain growable byte buffer, no Netty.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class RegistryFriendlyByteBuf {
    private ByteBuffer data = ByteBuffer.allocate(64);
    private int readerIndex;

    public int readableBytes() { return data.position() - readerIndex; }

    private ByteBuffer write(int bytes) {
        if (data.remaining() < bytes) {
            data = ByteBuffer.allocate(data.capacity() * 2 + bytes).put(data.flip());
        }
        return data;
    }

    private int read(int bytes) {
        if (bytes > readableBytes()) {
            throw new IndexOutOfBoundsException("Only " + readableBytes() + " bytes left");
        }
        readerIndex += bytes;
        return readerIndex - bytes;
    }

    public RegistryFriendlyByteBuf writeLong(long value) {
        write(8).putLong(value);
        return this;
    }

    public long readLong() { return data.getLong(read(8)); }

    public RegistryFriendlyByteBuf writeVarLong(long value) {
        for (; (value & ~0x7FL) != 0; value >>>= 7) {
            write(1).put((byte) (value & 0x7F | 0x80));
        }
        write(1).put((byte) value);
        return this;
    }

    public long readVarLong() {
        long value = 0;
        // There is no cap on the byte count, unlike the game, which throws once a VarLong runs
        // past 10 bytes.
        for (int shift = 0; ; shift += 7) {
            byte b = data.get(read(1));
            value |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    /**
     * There is no length check on writing or reading, unlike the game's 32767-character limit on
     * strings.
     */
    public RegistryFriendlyByteBuf writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarLong(bytes.length);
        write(bytes.length).put(bytes);
        return this;
    }

    public String readUtf() {
        int length = (int) readVarLong();
        return new String(data.array(), read(length), length, StandardCharsets.UTF_8);
    }

    public RegistryFriendlyByteBuf writeUUID(UUID value) { return writeLong(value.getMostSignificantBits()).writeLong(value.getLeastSignificantBits()); }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }
    public RegistryFriendlyByteBuf writeBlockPos(BlockPos pos) { return writeLong(pos.asLong()); }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }
    public RegistryFriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }
}
