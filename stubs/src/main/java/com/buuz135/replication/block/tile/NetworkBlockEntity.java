// Stand-in for Replication's network block entity, not the real mod.
package com.buuz135.replication.block.tile;

import com.buuz135.replication.network.*;
import com.hrznstudio.titanium.block_network.NetworkManager;
import com.hrznstudio.titanium.block_network.element.NetworkElement;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public class NetworkBlockEntity extends BlockEntity {
    private boolean unloaded;

    public NetworkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void onLoad() {
        if (!level.isClientSide && NetworkManager.get(level).getElement(worldPosition) == null) {
            NetworkManager.get(level).addElement(new DefaultMatterNetworkElement(level, worldPosition));
        }
    }

    @Override
    public void onChunkUnloaded() {
        unloaded = true;
    }

    // an unloaded block entity stays on its network, a broken one leaves it
    public boolean isUnloaded() {
        return unloaded;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (!level.isClientSide && !unloaded) {
            NetworkManager.get(level).removeElement(worldPosition);
        }
    }

    public MatterNetwork getNetwork() {
        NetworkElement element = level.isClientSide ? null : NetworkManager.get(level).getElement(worldPosition);
        return element != null && element.getNetwork() instanceof MatterNetwork network ? network : null;
    }

    public void serverTick() {
    }
}
