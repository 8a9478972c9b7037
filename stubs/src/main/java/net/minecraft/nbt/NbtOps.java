// Stand-in for Minecraft, not the real program: codecs work on tags directly.
package net.minecraft.nbt;

public final class NbtOps {
    public static final NbtOps INSTANCE = new NbtOps();
}
