// Stand-in for Minecraft's client tooltip component; not the real game.
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipComponent {
}
