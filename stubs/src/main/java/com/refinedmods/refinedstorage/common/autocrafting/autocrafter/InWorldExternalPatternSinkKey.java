// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.autocrafting.autocrafter;

import com.refinedmods.refinedstorage.api.network.autocrafting.ExternalPatternSinkKey;
import net.minecraft.world.item.ItemStack;

public record InWorldExternalPatternSinkKey(String name, ItemStack stack) implements ExternalPatternSinkKey {
    @Override
    public String getName() {
        return name;
    }
}
