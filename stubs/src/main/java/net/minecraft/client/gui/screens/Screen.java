// Stand-in for Minecraft's client screen; not the real game.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Font font;

    protected Screen(Component title) { this.title = title; }
    /**
     * Ignores width and height, which the game's Screen stores.
     */
    public void init(int width, int height) { font = Minecraft.getInstance().font; }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
