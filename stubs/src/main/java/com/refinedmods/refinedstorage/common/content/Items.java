// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.content;

import com.refinedmods.refinedstorage.neoforge.RefinedStorageMod;
import net.minecraft.world.item.Item;

public final class Items {
    public static final Items INSTANCE = new Items();

    public Item getStorageHousing() {
        return RefinedStorageMod.STORAGE_HOUSING.get();
    }
}
