// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage;

import java.util.*;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;

/**
 * Upgrades a disk: the grid holds one disk of a lower variant than to (earlier in variants) and to's storage part;
 * the result is to's disk, which takes over the contents through transferTo.
 */
public class StorageContainerUpgradeRecipe<T extends StorageVariant> implements Recipe<CraftingInput> {
    private final List<T> variants;
    private final T to;
    private final Function<T, Item> diskOf;
    RecipeSerializer<?> serializer;

    public StorageContainerUpgradeRecipe(T[] variants, T to, Function<T, Item> diskOf) {
        this.variants = Arrays.asList(variants);
        this.to = to;
        this.diskOf = diskOf;
    }

    public T getTo() {
        return to;
    }

    private ItemStack findSource(CraftingInput input) {
        List<ItemStack> stacks = input.items().stream().filter(stack -> !stack.isEmpty()).toList();
        if (stacks.size() != 2) {
            return ItemStack.EMPTY;
        }
        for (int i = 0; i < 2; i++) {
            ItemStack disk = stacks.get(i);
            ItemStack part = stacks.get(1 - i);
            if (part.getCount() == 1 && part.is(to.getStoragePart()) && disk.getCount() == 1
                && disk.getItem() instanceof UpgradeableStorageContainer container
                && variants.indexOf(container.getVariant()) >= 0
                && variants.indexOf(container.getVariant()) < variants.indexOf(to)
                && disk.is(diskOf.apply(variants.get(variants.indexOf(container.getVariant()))))) {
                return disk;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return !findSource(input).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack source = findSource(input);
        if (source.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack result = new ItemStack(diskOf.apply(to));
        ((UpgradeableStorageContainer) source.getItem()).transferTo(source, result);
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return serializer;
    }
}
