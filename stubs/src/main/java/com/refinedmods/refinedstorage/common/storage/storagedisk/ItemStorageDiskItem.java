// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage.storagedisk;

import com.refinedmods.refinedstorage.common.api.storage.*;
import com.refinedmods.refinedstorage.common.content.Items;
import com.refinedmods.refinedstorage.common.storage.StorageContainerItemHelperImpl;
import com.refinedmods.refinedstorage.common.support.resource.ItemResourceType;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;
import net.minecraft.world.item.*;

public class ItemStorageDiskItem extends AbstractStorageContainerItem {
    private final long capacity;

    public ItemStorageDiskItem(long capacity) {
        super(new Item.Properties().stacksTo(1), new StorageContainerItemHelperImpl());
        this.capacity = capacity;
    }

    @Override
    protected Long getCapacity() {
        return capacity;
    }

    @Override
    protected String formatAmount(long amount) {
        return IdentifierUtil.formatWithUnits(amount);
    }

    @Override
    protected SerializableStorage createStorage(StorageRepository storageRepository) {
        return ItemResourceType.STORAGE_TYPE.create(capacity, storageRepository::markAsChanged);
    }

    @Override
    protected ItemStack createPrimaryDisassemblyByproduct(int numberOfDisks) {
        return new ItemStack(Items.INSTANCE.getStorageHousing(), numberOfDisks);
    }

    @Override
    protected ItemStack createSecondaryDisassemblyByproduct(int numberOfDisks) {
        // Gives nothing here, whereas the mod's item disk returns its storage part as the second
        // disassembly byproduct.
        return ItemStack.EMPTY;
    }
}
