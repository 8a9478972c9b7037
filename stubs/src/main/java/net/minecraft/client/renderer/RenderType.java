// Stand-in for Minecraft's client render type; not the real game.
package net.minecraft.client.renderer;

public record RenderType(String name) {
}
