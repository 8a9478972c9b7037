// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage;

import net.minecraft.world.item.Item;

public interface StorageVariant {
    String getName();

    // Null when unlimited.
    Long getCapacity();

    Item getStoragePart();
}
