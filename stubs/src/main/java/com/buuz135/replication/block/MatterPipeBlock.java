// Stand-in for Replication (not the real mod): the matter pipe, connecting only to Replication blocks and allowed blocks.
package com.buuz135.replication.block;

import com.hrznstudio.titanium.block_network.INetworkDirectionalConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class MatterPipeBlock extends ReplicationBlock implements INetworkDirectionalConnection {
    /** Other mods add tests for their blocks that matter pipes may connect to. */
    public static final List<Predicate<Block>> ALLOWED_CONNECTION_BLOCKS = new ArrayList<>();

    public MatterPipeBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<?>> blockEntityType) {
        super(properties, blockEntityType);
    }

    @Override
    public boolean canConnect(Level level, BlockPos pos, BlockState state, Direction direction) {
        Block neighbour = level.getBlockState(pos.relative(direction)).getBlock();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(neighbour);
        return (id != null && "replication".equals(id.getNamespace()))
                || ALLOWED_CONNECTION_BLOCKS.stream().anyMatch(allowed -> allowed.test(neighbour));
    }
}
