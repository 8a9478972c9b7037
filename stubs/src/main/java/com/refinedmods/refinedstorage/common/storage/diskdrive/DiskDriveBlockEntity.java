// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage.diskdrive;

import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.AbstractStorageContainerItem;
import com.refinedmods.refinedstorage.common.support.network.AbstractBaseNetworkNodeContainerBlockEntity;
import com.refinedmods.refinedstorage.neoforge.RefinedStorageMod;
import java.util.Arrays;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class DiskDriveBlockEntity extends AbstractBaseNetworkNodeContainerBlockEntity<DiskDriveNetworkNode> {
    public static final int SLOTS = 8;

    private final ItemStack[] disks = new ItemStack[SLOTS];

    public DiskDriveBlockEntity(BlockPos pos, BlockState state) {
        super(RefinedStorageMod.DISK_DRIVE_BLOCK_ENTITY.get(), pos, state, new DiskDriveNetworkNode(SLOTS));
        Arrays.fill(disks, ItemStack.EMPTY);
    }

    public ItemStack getDisk(int slot) {
        return disks[slot];
    }

    /** Puts a disk (or EMPTY) into a slot; its storage, created on first use, joins the network's root storage. */
    public void setDisk(int slot, ItemStack disk) {
        disks[slot] = disk;
        resolve(slot);
        setChanged();
    }

    private void resolve(int slot) {
        if (level == null || level.isClientSide()) {
            return;
        }
        ItemStack disk = disks[slot];
        mainNetworkNode.setStorage(slot, disk.getItem() instanceof AbstractStorageContainerItem item
            ? item.resolveStorage(RefinedStorageApi.INSTANCE.getStorageRepository(level), disk)
            : null);
    }

    @Override
    public void onLoad() {
        for (int slot = 0; slot < SLOTS; slot++) {
            resolve(slot);
        }
        super.onLoad();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (ItemStack disk : disks) {
            list.add(disk.saveOptional(registries));
        }
        tag.put("disks", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ListTag list = tag.getList("disks", Tag.TAG_COMPOUND);
        for (int slot = 0; slot < SLOTS; slot++) {
            disks[slot] = slot < list.size() ? ItemStack.parseOptional(registries, (CompoundTag) list.get(slot)) : ItemStack.EMPTY;
            resolve(slot);
        }
    }
}
