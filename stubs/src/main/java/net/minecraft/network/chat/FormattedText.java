// Stand-in for Minecraft, not the real program.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
