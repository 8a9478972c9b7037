// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.*;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.*;

public final class ItemResource implements PlatformResourceKey, FuzzyModeNormalizer {
    private final ItemStack template;

    private ItemResource(ItemStack stack) {
        this.template = stack.copyWithCount(1);
    }

    public static ItemResource ofItemStack(ItemStack stack) {
        return new ItemResource(stack);
    }

    public Item item() {
        return template.getItem();
    }

    public ItemStack toItemStack(long amount) {
        return template.copyWithCount((int) amount);
    }

    @Override
    public ResourceKey normalize() {
        return new ItemResource(new ItemStack(item()));
    }

    @Override
    public long getInterfaceExportLimit() {
        return template.getMaxStackSize();
    }

    @Override
    public long getProcessingPatternLimit() {
        return template.getMaxStackSize();
    }

    @Override
    public List<ResourceTag> getTags() {
        // Always empty here, whereas the mod lists the tags the item belongs to.
        return List.of();
    }

    @Override
    public ResourceType getResourceType() {
        return ItemResourceType.INSTANCE;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemResource other && ItemStack.isSameItemSameComponents(template, other.template);
    }

    @Override
    public int hashCode() {
        // Hashes the item only, whereas the mod's record hashes the item and its components.
        return item().hashCode();
    }

    // The same text in every run, as the real record's: pattern ids are seeded from it.
    @Override
    public String toString() {
        return "ItemResource[item=" + item() + ", components=" + ((CompoundTag) template.saveOptional(null)).get("components") + "]";
    }
}
