// Stand-in for Titanium (not the real library): one block position that takes part in a network.
package com.hrznstudio.titanium.block_network.element;

import com.hrznstudio.titanium.block_network.INetworkDirectionalConnection;
import com.hrznstudio.titanium.block_network.Network;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class NetworkElement {
    private final Level level;
    private final BlockPos pos;
    private Network network;

    protected NetworkElement(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public abstract ResourceLocation getNetworkType();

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

    /** Asks the block here (when it is directional) whether it connects on that side. */
    public boolean canConnectFrom(Direction direction) {
        BlockState state = level.getBlockState(pos);
        return !(state.getBlock() instanceof INetworkDirectionalConnection connection)
                || connection.canConnect(level, pos, state, direction);
    }
}
