// Stand-in for Minecraft's client GUI drawing; not the real game. Paints into an in-memory ARGB image.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import javax.imageio.ImageIO;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D canvas;
    private final PoseStack pose = new PoseStack();
    private Color tint = Color.WHITE;

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        canvas = image.createGraphics();
    }

    public PoseStack pose() { return pose; }
    public int getPixel(int x, int y) { return image.getRGB(x, y); }

    public void writePng(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setColor(float red, float green, float blue, float alpha) { tint = new Color(red, green, blue, alpha); }

    // Blended over what is there, moved by the pose's translation.
    public void fill(int x1, int y1, int x2, int y2, int colour) {
        canvas.setColor(new Color(colour, true));
        canvas.fillRect(x1 + (int) pose.last().pose().m30(), y1 + (int) pose.last().pose().m31(), x2 - x1, y2 - y1);
    }

    // Each non-blank character is a 5x7 box (no shadow); a colour without alpha is opaque.
    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                int left = x + i * Font.ADVANCE;
                fill(left, y, left + 5, y + 7, (colour & 0xFC000000) == 0 ? colour | 0xFF000000 : colour);
            }
        }
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return drawString(font, text.getString(), x, y, colour, shadow);
    }

    // Textures are not loaded (Replication's are absent): the region is painted white, tinted by setColor.
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        fill(x, y, x + w, y + h, tint.getRGB());
    }

    // A square in a colour taken from the item's id.
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            fill(x, y, x + 16, y + 16, 0xFF000000 | BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode());
        }
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        fill(x + 9, y - 15, x + 15 + font.width(text), y - 1, 0xF0100010);
        drawString(font, text, x + 12, y - 12, 0xFFFFFF, true);
    }
}
