// Stand-in for Minecraft, not the real program: the host hands out one Provider.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
