// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage;

import java.util.*;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;

public class StorageContainerUpgradeRecipe<T extends StorageVariant> implements Recipe<CraftingInput> {
    private final List<T> variants;
    private final T to;
    private final Function<T, Item> diskOf;
    RecipeSerializer<?> serializer;

    public StorageContainerUpgradeRecipe(T[] variants, T to, Function<T, Item> diskOf) {
        this.variants = List.of(variants);
        this.to = to;
        this.diskOf = diskOf;
    }

    public T getTo() {
        return to;
    }

    private ItemStack findSource(CraftingInput input) {
        List<ItemStack> stacks = input.items().stream().filter(stack -> !stack.isEmpty()).toList();
        for (int i = 0; stacks.size() == 2 && i < 2; i++) {
            if (stacks.get(i).getItem() instanceof UpgradeableStorageContainer container
                && stacks.get(1 - i).is(to.getStoragePart())) {
                int from = variants.indexOf(container.getVariant());
                if (from >= 0 && from < variants.indexOf(to)) {
                    return stacks.get(i);
                }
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
