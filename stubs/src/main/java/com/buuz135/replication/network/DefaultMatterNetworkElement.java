// Stand-in for Replication's matter network element, not the real mod.
package com.buuz135.replication.network;

import com.hrznstudio.titanium.block_network.Network;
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

    @Override
    public Network createNetwork() {
        return new MatterNetwork();
    }
}
