// Stand-in for Minecraft's StringRepresentable, not the real program.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
