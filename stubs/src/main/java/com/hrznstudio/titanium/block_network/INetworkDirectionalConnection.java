// Stand-in for Titanium's directional connection, not the real library.
package com.hrznstudio.titanium.block_network;

import net.minecraft.core.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface INetworkDirectionalConnection {
    boolean canConnect(Level level, BlockPos pos, BlockState state, Direction direction);
}
