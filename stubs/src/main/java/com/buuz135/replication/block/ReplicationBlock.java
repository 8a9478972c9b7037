// Stand-in for Replication's machine block, not the real mod.
package com.buuz135.replication.block;

import com.buuz135.replication.block.tile.NetworkBlockEntity;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public class ReplicationBlock extends Block implements EntityBlock {
    private final Supplier<BlockEntityType<?>> type;

    public ReplicationBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<?>> type) {
        super(properties);
        this.type = type;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null : (l, pos, s, entity) -> ((NetworkBlockEntity) entity).serverTick();
    }
}
