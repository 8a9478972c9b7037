// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.support.network;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public class NetworkNodeBlockEntityTicker<T extends AbstractBaseNetworkNodeContainerBlockEntity<?>>
    implements BlockEntityTicker<T> {
    private final Supplier<BlockEntityType<T>> typeSupplier;

    public NetworkNodeBlockEntityTicker(Supplier<BlockEntityType<T>> typeSupplier) {
        this.typeSupplier = typeSupplier;
    }

    @Override
    public void tick(Level level, BlockPos pos, BlockState state, T blockEntity) {
        if (!level.isClientSide() && blockEntity.getType() == typeSupplier.get()) {
            blockEntity.doWork();
        }
    }
}
