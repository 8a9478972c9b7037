// Stand-in for Replication (not the real mod): a block entity that is on its level's matter network while it exists.
package com.buuz135.replication.block.tile;

import com.buuz135.replication.network.DefaultMatterNetworkElement;
import com.buuz135.replication.network.MatterNetwork;
import com.hrznstudio.titanium.block_network.NetworkManager;
import com.hrznstudio.titanium.block_network.element.NetworkElement;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class NetworkBlockEntity extends BlockEntity {
    private boolean unloaded;

    public NetworkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        unloaded = false;
        if (level == null || level.isClientSide) {
            return;
        }
        NetworkManager manager = NetworkManager.get(level);
        NetworkElement element = manager.getElement(worldPosition);
        if (element == null || element.getNetwork() == null) {
            manager.addElement(new DefaultMatterNetworkElement(level, worldPosition));
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        unloaded = true;
    }

    /** Whether this block entity goes away with its chunk (it then stays on its network) rather than being broken. */
    public boolean isUnloaded() {
        return unloaded;
    }

    /** A broken block leaves its network; an unloaded one stays on it. */
    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null && !level.isClientSide && !unloaded) {
            NetworkManager.get(level).removeElement(worldPosition);
        }
    }

    public MatterNetwork getNetwork() {
        if (level == null || level.isClientSide) {
            return null;
        }
        NetworkElement element = NetworkManager.get(level).getElement(worldPosition);
        return element != null && element.getNetwork() instanceof MatterNetwork network ? network : null;
    }

    /** Runs every server tick. */
    public void serverTick() {
    }
}
