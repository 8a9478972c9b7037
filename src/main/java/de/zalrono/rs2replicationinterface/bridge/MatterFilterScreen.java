/*
 * Draws the screen for MatterFilterMenu entirely from filled rectangles and text, with no texture.
 * It draws a grey bordered panel, a "Disintegrator Sources" label over a row of nine slots, then a
 * 27-slot grid and a 9-slot row for the player inventory and hotbar.
 */
package de.zalrono.rs2replicationinterface.bridge;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class MatterFilterScreen extends AbstractContainerScreen<MatterFilterMenu> {
    public MatterFilterScreen(final MatterFilterMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 147;
        // Puts the inventory label above the 27-slot grid, which starts at y 67.
        this.inventoryLabelY = 53;
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTick, final int mouseX, final int mouseY) {
        final int left = this.leftPos;
        final int top = this.topPos;

        graphics.fill(left, top, left + this.imageWidth, top + this.imageHeight, 0xFFC6C6C6);

        // A dark frame inset by 3 pixels with a light panel inset by 4 gives the panel a bevelled
        // border.
        graphics.fill(left + 3, top + 3, left + this.imageWidth - 3, top + this.imageHeight - 3, 0xFF8B8B8B);
        graphics.fill(left + 4, top + 4, left + this.imageWidth - 4, top + this.imageHeight - 4, 0xFFC6C6C6);

        graphics.drawString(this.font, "Disintegrator Sources", left + 8, top + 18, 0x404040, false);

        // The inventory grid spans y 67 to 121 (three rows of 18), leaving a 4-pixel gap before
        // the hotbar row at 125.
        drawSlotBackgrounds(graphics, left + 7, top + 29, 9);
        drawSlotBackgrounds(graphics, left + 7, top + 67, 27);
        drawSlotBackgrounds(graphics, left + 7, top + 125, 9);
    }

    private void drawSlotBackgrounds(
            final GuiGraphics graphics,
            final int x,
            final int y,
            final int count
    ) {
        for (int slot = 0; slot < count; slot++) {
            // Nine slots per row; slot 10, for example, lands in column 1, row 1, offset (18, 18).
            final int column = slot % 9;
            final int row = slot / 9;
            final int slotX = x + column * 18;
            final int slotY = y + row * 18;
            // A dark 18×18 square, a white square shifted one pixel right and down, and a grey
            // 16×16 centre together give each slot its sunken edge.
            graphics.fill(slotX, slotY, slotX + 18, slotY + 18, 0xFF373737);
            graphics.fill(slotX + 1, slotY + 1, slotX + 18, slotY + 18, 0xFFFFFFFF);
            graphics.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0xFF8B8B8B);
        }
    }

    @Override
    protected void renderLabels(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        // Centres the title. For example, a title 60 pixels wide starts at (176 − 60) / 2 = 58.
        final int titleX = (this.imageWidth - this.font.width(this.title)) / 2;
        graphics.drawString(this.font, this.title, titleX, 7, 0x404040, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0x404040, false);
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn after the screen contents, so it appears on top of the slots.
        this.renderTooltip(graphics, mouseX, mouseY);
    }
}
