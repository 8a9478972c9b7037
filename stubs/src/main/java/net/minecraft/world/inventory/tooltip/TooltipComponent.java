// Stand-in for Minecraft's TooltipComponent, not the real program.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
