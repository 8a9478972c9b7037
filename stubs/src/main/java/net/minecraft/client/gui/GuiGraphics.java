// Stand-in for Minecraft's client GUI drawing; not the real game. Paints into an in-memory ARGB image.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private static final Map<ResourceLocation, Optional<BufferedImage>> TEXTURES = new ConcurrentHashMap<>();

    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    private final float[] tint = {1, 1, 1, 1};

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public BufferedImage image() {
        return image;
    }

    /** ARGB colour of the pixel at (x, y), 0 where nothing was drawn. */
    public int getPixel(int x, int y) {
        return image.getRGB(x, y);
    }

    public void writePng(Path file) {
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setColor(float red, float green, float blue, float alpha) {
        tint[0] = red;
        tint[1] = green;
        tint[2] = blue;
        tint[3] = alpha;
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {
        for (int y = Math.min(y1, y2); y < Math.max(y1, y2); y++) {
            for (int x = Math.min(x1, x2); x < Math.max(x1, x2); x++) {
                plot(x, y, colour);
            }
        }
    }

    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        if ((colour & 0xFC000000) == 0) {
            colour |= 0xFF000000;
        }
        if (shadow) {
            glyphs(text, x + 1, y + 1, (colour & 0xFCFCFC) >> 2 | colour & 0xFF000000);
        }
        glyphs(text, x, y, colour);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return drawString(font, text.getString(), x, y, colour, shadow);
    }

    private void glyphs(String text, int x, int y, int colour) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                fill(x + i * Font.ADVANCE, y, x + i * Font.ADVANCE + 5, y + 7, colour);
            }
        }
    }

    /**
     * Draws the w x h region at (u, v) of a texture of texW x texH (scaled to the PNG's real size), tinted by
     * setColor. A missing texture draws a magenta and black checkerboard.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        BufferedImage tex = TEXTURES.computeIfAbsent(texture, GuiGraphics::load).orElse(null);
        for (int dy = 0; dy < h; dy++) {
            for (int dx = 0; dx < w; dx++) {
                float tu = (u + dx + 0.5f) / texW;
                float tv = (v + dy + 0.5f) / texH;
                int argb;
                if (tex == null) {
                    argb = ((int) (tu * 2) + (int) (tv * 2)) % 2 == 0 ? 0xFFF800F8 : 0xFF000000;
                } else {
                    argb = tex.getRGB(Math.min((int) (tu * tex.getWidth()), tex.getWidth() - 1),
                            Math.min((int) (tv * tex.getHeight()), tex.getHeight() - 1));
                }
                int a = Math.round((argb >>> 24) * tint[3]);
                int r = Math.round((argb >> 16 & 255) * tint[0]);
                int g = Math.round((argb >> 8 & 255) * tint[1]);
                int b = Math.round((argb & 255) * tint[2]);
                plot(x + dx, y + dy, a << 24 | r << 16 | g << 8 | b);
            }
        }
    }

    /** An item icon: a 16x16 square in a colour taken from the item's id. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            fill(x, y, x + 16, y + 16, 0xFF000000 | String.valueOf(id).hashCode() & 0xFFFFFF);
        }
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        int left = x + 12;
        int top = y - 12;
        fill(left - 3, top - 3, left + font.width(text) + 3, top + 8 + 3, 0xF0100010);
        drawString(font, text, left, top, 0xFFFFFF, true);
    }

    private static Optional<BufferedImage> load(ResourceLocation texture) {
        String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(path)) {
            return Optional.ofNullable(in == null ? null : ImageIO.read(in));
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    private void plot(int x, int y, int argb) {
        x += (int) pose.last().pose().m30();
        y += (int) pose.last().pose().m31();
        int a = argb >>> 24;
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight() || a == 0) {
            return;
        }
        if (a < 255) {
            int dst = image.getRGB(x, y);
            int da = dst >>> 24;
            int outA = a + da * (255 - a) / 255;
            int rgb = 0;
            for (int shift = 0; shift < 24; shift += 8) {
                int s = argb >> shift & 255;
                int d = dst >> shift & 255;
                rgb |= (outA == 0 ? 0 : (s * a + d * da * (255 - a) / 255) / outA) << shift;
            }
            argb = outA << 24 | rgb;
        }
        image.setRGB(x, y, argb);
    }
}
