// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage.diskdrive;

import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.impl.node.AbstractNetworkNode;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.AbstractStorageContainerItem;
import com.refinedmods.refinedstorage.common.support.network.AbstractBaseNetworkNodeContainerBlockEntity;
import com.refinedmods.refinedstorage.neoforge.RefinedStorageMod;
import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Disks are held only in memory and nothing is written when the block entity is saved, unlike
 * Refined Storage's disk drive, whose disks persist with the level.
 */
public class DiskDriveBlockEntity extends AbstractBaseNetworkNodeContainerBlockEntity<DiskDriveBlockEntity.Node> {
    private final ItemStack[] disks = new ItemStack[8];

    public DiskDriveBlockEntity(BlockPos pos, BlockState state) {
        super(RefinedStorageMod.DISK_DRIVE_BLOCK_ENTITY.get(), pos, state, new Node());
        Arrays.fill(disks, ItemStack.EMPTY);
    }

    public void setDisk(int slot, ItemStack disk) {
        disks[slot] = disk;
        resolve(slot);
        setChanged();
    }

    private void resolve(int slot) {
        if (level != null && !level.isClientSide()) {
            mainNetworkNode.setStorage(slot, disks[slot].getItem() instanceof AbstractStorageContainerItem item
                ? item.resolveStorage(RefinedStorageApi.INSTANCE.getStorageRepository(level), disks[slot])
                : null);
        }
    }

    @Override
    public void onLoad() {
        for (int slot = 0; slot < disks.length; slot++) {
            resolve(slot);
        }
        super.onLoad();
    }

    public static class Node extends AbstractNetworkNode {
        private final Storage[] storages = new Storage[8];

        void setStorage(int slot, Storage storage) {
            move(network, null);
            storages[slot] = storage;
            move(null, network);
        }

        @Override
        public void setNetwork(Network network) {
            move(this.network, network);
            super.setNetwork(network);
        }

        private void move(Network from, Network to) {
            for (Storage storage : storages) {
                if (storage != null && from != null) {
                    from.getComponent(StorageNetworkComponent.class).removeSource(storage);
                }
                if (storage != null && to != null) {
                    to.getComponent(StorageNetworkComponent.class).addSource(storage);
                }
            }
        }
    }
}
