// Stand-in for Minecraft's FormattedText, not the real program.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
