// Stand-in for Minecraft, not the real program.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
