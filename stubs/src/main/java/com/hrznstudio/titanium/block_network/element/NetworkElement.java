// Stand-in for Titanium's network element, not the real library.
package com.hrznstudio.titanium.block_network.element;

import com.hrznstudio.titanium.block_network.Network;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public abstract class NetworkElement {
    private final Level level;
    private final BlockPos pos;
    private Network network;

    protected NetworkElement(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public abstract ResourceLocation getNetworkType();

    public abstract Network createNetwork();

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }
}
