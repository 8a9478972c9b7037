// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.support.resource;

import com.mojang.serialization.*;
import com.refinedmods.refinedstorage.api.network.impl.node.grid.GridOperationsImpl;
import com.refinedmods.refinedstorage.api.network.node.grid.GridOperations;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.common.api.support.resource.*;
import com.refinedmods.refinedstorage.common.storage.SameTypeStorageType;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.*;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public enum ItemResourceType implements ResourceType {
    INSTANCE;

    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    private static final MapCodec<PlatformResourceKey> MAP_CODEC = MapCodec.of((resource, prefix) -> {
        prefix.put("stack", ((ItemResource) resource).toItemStack(1).saveOptional(REGISTRIES));
        return DataResult.success(prefix);
    }, tag -> {
        ItemStack stack = ItemStack.parseOptional(REGISTRIES, tag.getCompound("stack"));
        return stack.isEmpty() ? DataResult.error(() -> "Unknown item in " + tag) : DataResult.success(ItemResource.ofItemStack(stack));
    });

    /**
     * Sends only the item's id, so components are lost in transit here, whereas the mod's codec
     * also sends them.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, PlatformResourceKey> STREAM_CODEC = StreamCodec.of(
        (buf, resource) -> buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(((ItemResource) resource).item())),
        buf -> ItemResource.ofItemStack(new ItemStack(BuiltInRegistries.ITEM.get(buf.readResourceLocation()))));

    public static final SameTypeStorageType<ItemResource> STORAGE_TYPE = new SameTypeStorageType<>(
        MAP_CODEC.codec().xmap(resource -> (ItemResource) resource, resource -> resource),
        resource -> resource instanceof ItemResource,
        resource -> (ItemResource) resource,
        64,
        512);

    @Override
    public MapCodec<PlatformResourceKey> getMapCodec() {
        return MAP_CODEC;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, PlatformResourceKey> getStreamCodec() {
        return STREAM_CODEC;
    }

    @Override
    public MutableComponent getTitle() {
        return Component.translatable("refinedstorage.resource_type.item");
    }

    @Override
    public ResourceLocation getSprite() {
        return ResourceLocation.fromNamespaceAndPath("refinedstorage", "widget/side_button/resource_type/item");
    }

    @Override
    public long normalizeAmount(double amount) {
        return (long) amount;
    }

    @Override
    public double getDisplayAmount(long amount) {
        return amount;
    }

    @Override
    public long getInterfaceExportLimit() {
        return 64;
    }

    @Override
    public GridOperations createGridOperations(RootStorage rootStorage, Actor actor) {
        return new GridOperationsImpl(rootStorage, actor, resource -> ((ItemResource) resource).getInterfaceExportLimit(), 64);
    }
}
