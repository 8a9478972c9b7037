// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.content;

import com.refinedmods.refinedstorage.neoforge.RefinedStorageMod;
import java.util.UUID;
import net.minecraft.core.component.DataComponentType;

public final class DataComponents {
    public static final DataComponents INSTANCE = new DataComponents();

    public DataComponentType<UUID> getStorageReference() {
        return RefinedStorageMod.STORAGE_REFERENCE.get();
    }
}
