// Stand-in for Minecraft, not the real program.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
