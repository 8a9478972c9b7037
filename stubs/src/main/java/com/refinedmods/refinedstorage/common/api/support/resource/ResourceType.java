// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.support.resource;

import com.mojang.serialization.MapCodec;
import com.refinedmods.refinedstorage.api.network.node.grid.GridOperations;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public interface ResourceType {
    MapCodec<PlatformResourceKey> getMapCodec();

    StreamCodec<RegistryFriendlyByteBuf, PlatformResourceKey> getStreamCodec();

    MutableComponent getTitle();

    ResourceLocation getSprite();

    long normalizeAmount(double amount);

    double getDisplayAmount(long amount);

    long getInterfaceExportLimit();

    GridOperations createGridOperations(RootStorage rootStorage, Actor actor);
}
