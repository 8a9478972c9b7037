/*
 * Defines the block that carries a ReplicationInterfaceBlockEntity. It accepts Titanium network
 * connections on every face, opens the block entity's menu on the server when used with an empty
 * hand, and ticks the entity through Refined Storage's network node ticker.
 */
package de.zalrono.rs2replicationinterface.bridge;

import com.hrznstudio.titanium.block_network.INetworkDirectionalConnection;
import com.refinedmods.refinedstorage.common.support.network.NetworkNodeBlockEntityTicker;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Replication-side bridge block.
 */
public final class ReplicationInterfaceBlock extends Block implements EntityBlock, INetworkDirectionalConnection {
    public ReplicationInterfaceBlock(final BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Each placed block gets its own bridge block entity. The menu opening and the ticker below
     * both expect that type.
     */
    @Override
    public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
        return new ReplicationInterfaceBlockEntity(pos, state);
    }

    /**
     * Accepts a connection regardless of state or direction, so no face of the block is one-sided.
     */
    @Override
    public boolean canConnect(final Level level, final BlockPos pos, final BlockState state, final Direction direction) {
        return true;
    }

    /**
     * Only the server opens the menu. It writes the block position into the opening buffer so the
     * client can find the same block entity. sidedSuccess returns SUCCESS on the client and
     * CONSUME on the server.
     */
    @Override
    protected InteractionResult useWithoutItem(final BlockState state, final Level level, final BlockPos pos, final Player player, final BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof final ReplicationInterfaceBlockEntity blockEntity) {
            ((ServerPlayer) player).openMenu(blockEntity, buffer -> buffer.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /**
     * Only the bridge's own block entity type gets a ticker, and any other type gets null, meaning
     * no ticking. The unchecked cast is needed because the ticker is built for the registered type
     * while the method is generic in T.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(final Level level, final BlockState state, final BlockEntityType<T> type) {
        if (type != RS2ReplicationInterface.REPLICATION_INTERFACE_BLOCK_ENTITY.get()) {
            return null;
        }
        return (BlockEntityTicker<T>) new NetworkNodeBlockEntityTicker<>(RS2ReplicationInterface.REPLICATION_INTERFACE_BLOCK_ENTITY::get);
    }
}
