// Stand-in for Replication's matter tooltip, not the real mod.
package com.buuz135.replication.client;

import com.buuz135.replication.calculation.MatterCompound;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record MatterTooltipComponent(MatterCompound getCompound) implements TooltipComponent {
}
