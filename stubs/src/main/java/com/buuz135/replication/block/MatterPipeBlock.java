// Stand-in for Replication's matter pipe, not the real mod.
package com.buuz135.replication.block;

import com.hrznstudio.titanium.block_network.INetworkDirectionalConnection;
import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.*;

public class MatterPipeBlock extends ReplicationBlock implements INetworkDirectionalConnection {
    public static final List<Predicate<Block>> ALLOWED_CONNECTION_BLOCKS = new ArrayList<>();

    public MatterPipeBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<?>> type) {
        super(properties, type);
    }

    @Override
    public boolean canConnect(Level level, BlockPos pos, BlockState state, Direction direction) {
        Block neighbour = level.getBlockState(pos.relative(direction)).getBlock();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(neighbour);
        return id != null && id.getNamespace().equals("replication") || ALLOWED_CONNECTION_BLOCKS.stream().anyMatch(allowed -> allowed.test(neighbour));
    }
}
