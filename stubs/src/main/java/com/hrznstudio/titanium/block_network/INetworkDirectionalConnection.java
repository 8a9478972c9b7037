// Stand-in for Titanium (not the real library): a block that decides on which sides network elements connect.
package com.hrznstudio.titanium.block_network;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface INetworkDirectionalConnection {
    /** Whether the block at pos connects to the element on its side {@code direction}. */
    boolean canConnect(Level level, BlockPos pos, BlockState state, Direction direction);
}
