// Stand-in for Minecraft's RegistryFriendlyByteBuf, not the real program: a plain growable byte buffer, no Netty.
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

    /** Room for {@code bytes} more bytes at the writer position. */
    private ByteBuffer write(int bytes) {
        if (data.remaining() < bytes) {
            data = ByteBuffer.allocate(Math.max(data.capacity() * 2, data.position() + bytes)).put(data.flip());
        }
        return data;
    }

    /** The index of the next {@code bytes} readable bytes, which are then consumed. */
    private int read(int bytes) {
        if (bytes < 0 || bytes > readableBytes()) {
            throw new IndexOutOfBoundsException("Reading " + bytes + " bytes with " + readableBytes() + " readable");
        }
        readerIndex += bytes;
        return readerIndex - bytes;
    }

    public RegistryFriendlyByteBuf writeByte(int value) { write(1).put((byte) value); return this; }
    public byte readByte() { return data.get(read(1)); }
    public RegistryFriendlyByteBuf writeInt(int value) { write(4).putInt(value); return this; }
    public int readInt() { return data.getInt(read(4)); }
    public RegistryFriendlyByteBuf writeLong(long value) { write(8).putLong(value); return this; }
    public long readLong() { return data.getLong(read(8)); }
    public RegistryFriendlyByteBuf writeFloat(float value) { write(4).putFloat(value); return this; }
    public float readFloat() { return data.getFloat(read(4)); }
    public RegistryFriendlyByteBuf writeDouble(double value) { write(8).putDouble(value); return this; }
    public double readDouble() { return data.getDouble(read(8)); }
    public RegistryFriendlyByteBuf writeBoolean(boolean value) { return writeByte(value ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public RegistryFriendlyByteBuf writeVarInt(int value) { return writeVarLong(value & 0xFFFFFFFFL); }
    public int readVarInt() { return (int) readVarLong(); }

    public RegistryFriendlyByteBuf writeVarLong(long value) {
        for (; (value & ~0x7FL) != 0; value >>>= 7) {
            writeByte((int) (value & 0x7F) | 0x80);
        }
        return writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarLong too big");
    }

    public RegistryFriendlyByteBuf writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        write(bytes.length).put(bytes);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        return new String(data.array(), read(length), length, StandardCharsets.UTF_8);
    }

    public RegistryFriendlyByteBuf writeUUID(UUID value) { return writeLong(value.getMostSignificantBits()).writeLong(value.getLeastSignificantBits()); }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }
    public RegistryFriendlyByteBuf writeBlockPos(BlockPos pos) { return writeLong(pos.asLong()); }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }
    public RegistryFriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }
}
