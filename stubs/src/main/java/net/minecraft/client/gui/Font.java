// Stand-in for Minecraft's client font; not the real game. Every glyph is a 5x7 box on a 6 px advance.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public static final int ADVANCE = 6;

    public int width(String text) { return text.length() * ADVANCE; }
    public int width(FormattedText text) { return width(text.getString()); }
}
