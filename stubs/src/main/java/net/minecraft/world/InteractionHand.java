// Stand-in for Minecraft, not the real program.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
