// Stand-in for Minecraft, not the real program.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, PICKUP_ALL
}
