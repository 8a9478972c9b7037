// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage;

import com.refinedmods.refinedstorage.common.content.DataComponents;
import java.util.UUID;
import net.minecraft.world.item.ItemStack;

/**
 * The target gets the source's storage reference; the next time the target's storage is resolved it is rebuilt at
 * the target's capacity (see AbstractStorageContainerItem.resolveStorage).
 */
public class StorageContainerItemHelperImpl {
    /** The target container takes over the storage of the source container. */
    public void markAsToTransfer(ItemStack from, ItemStack to) {
        UUID id = from.get(DataComponents.INSTANCE.getStorageReference());
        if (id != null) {
            to.set(DataComponents.INSTANCE.getStorageReference(), id);
        }
    }
}
