// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage;

import com.refinedmods.refinedstorage.common.content.DataComponents;
import java.util.UUID;
import net.minecraft.world.item.ItemStack;

public class StorageContainerItemHelperImpl {
    public void markAsToTransfer(ItemStack from, ItemStack to) {
        UUID id = from.get(DataComponents.INSTANCE.getStorageReference());
        if (id != null) {
            to.set(DataComponents.INSTANCE.getStorageReference(), id);
        }
    }
}
