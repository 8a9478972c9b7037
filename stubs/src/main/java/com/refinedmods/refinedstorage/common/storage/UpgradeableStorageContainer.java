// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage;

import net.minecraft.world.item.ItemStack;

public interface UpgradeableStorageContainer {
    StorageVariant getVariant();

    void transferTo(ItemStack originalUpgrade, ItemStack target);
}
