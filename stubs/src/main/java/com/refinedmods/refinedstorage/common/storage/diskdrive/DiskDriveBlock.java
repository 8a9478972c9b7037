// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage.diskdrive;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.*;

/**
 * No use handler is defined, so no disk drive screen opens in this stub, unlike Refined Storage's
 * disk drive, which opens its disk inventory.
 */
public class DiskDriveBlock extends Block implements EntityBlock {
    public DiskDriveBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DiskDriveBlockEntity(pos, state);
    }
}
