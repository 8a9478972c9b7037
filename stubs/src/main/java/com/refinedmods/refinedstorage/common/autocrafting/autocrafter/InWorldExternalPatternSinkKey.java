// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.autocrafting.autocrafter;

import net.minecraft.world.item.ItemStack;

public record InWorldExternalPatternSinkKey(String name, ItemStack stack) {
}
