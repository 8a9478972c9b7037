// Stand-in for Minecraft, not the real program: the colours the blocks here use.
package net.minecraft.world.level.material;

public record MapColor(int col) {
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor COLOR_CYAN = new MapColor(0x4C7F99);
}
