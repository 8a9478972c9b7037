// Stand-in for Replication (not the real mod): a tooltip part that shows a matter compound.
package com.buuz135.replication.client;

import com.buuz135.replication.calculation.MatterCompound;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record MatterTooltipComponent(MatterCompound compound) implements TooltipComponent {
    public MatterCompound getCompound() {
        return compound;
    }
}
