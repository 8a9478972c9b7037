// Stand-in for Replication (not the real mod): a block position on a matter network.
package com.buuz135.replication.network;

import com.hrznstudio.titanium.block_network.element.NetworkElement;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class DefaultMatterNetworkElement extends NetworkElement {
    public DefaultMatterNetworkElement(Level level, BlockPos pos) {
        super(level, pos);
    }

    @Override
    public ResourceLocation getNetworkType() {
        return MatterNetwork.MATTER;
    }
}
