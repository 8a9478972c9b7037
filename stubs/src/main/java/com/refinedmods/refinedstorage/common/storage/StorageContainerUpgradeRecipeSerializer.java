// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage;

import com.mojang.serialization.*;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Arrays;
import java.util.function.Function;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.*;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class StorageContainerUpgradeRecipeSerializer<T extends StorageVariant>
    implements RecipeSerializer<StorageContainerUpgradeRecipe<T>> {
    private final T[] variants;
    private final Function<T, StorageContainerUpgradeRecipe<T>> factory;

    public StorageContainerUpgradeRecipeSerializer(T[] variants, Function<T, StorageContainerUpgradeRecipe<T>> factory) {
        this.variants = variants;
        this.factory = factory;
    }

    private StorageContainerUpgradeRecipe<T> create(String name) {
        T to = Arrays.stream(variants).filter(variant -> variant.getName().equals(name)).findFirst().orElseThrow();
        StorageContainerUpgradeRecipe<T> recipe = factory.apply(to);
        recipe.serializer = this;
        return recipe;
    }

    @Override
    public MapCodec<StorageContainerUpgradeRecipe<T>> codec() {
        return RecordCodecBuilder.mapCodec(instance -> instance.group(Codec.STRING.fieldOf("to")
            .forGetter((StorageContainerUpgradeRecipe<T> recipe) -> recipe.getTo().getName())).apply(instance, this::create));
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, StorageContainerUpgradeRecipe<T>> streamCodec() {
        return StreamCodec.composite(ByteBufCodecs.STRING_UTF8, recipe -> recipe.getTo().getName(), this::create);
    }
}
