/*
 * Registers matter as a Refined Storage resource type and holds what the storage layer needs to
 * save, send and move it. The codecs turn a MatterResourceKey into a single matter_type id field
 * or a network id and back. The storage type builds disk storage for matter keys only, and the
 * grid operations move matter in batches of DEFAULT_TRANSFER_AMOUNT. MatterResourceKey and
 * MatterStorageDiskItem take their limits and storage from the constants here.
 */
package de.zalrono.rs2replicationinterface.matter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.refinedmods.refinedstorage.api.network.impl.node.grid.GridOperationsImpl;
import com.refinedmods.refinedstorage.api.network.node.grid.GridOperations;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceType;
import com.refinedmods.refinedstorage.common.storage.SameTypeStorageType;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public enum MatterResourceType implements ResourceType {
    INSTANCE;

    /**
     * Shared batch size of 1000 units, used for the interface export limit of the type and of each
     * key, and for grid transfers.
     */
    public static final long DEFAULT_TRANSFER_AMOUNT = 1000L;

    /**
     * The saved form is one field, matter_type, holding the id; decoding goes through the key's
     * constructor and its null check.
     */
    public static final MapCodec<MatterResourceKey> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        ResourceLocation.CODEC.fieldOf("matter_type").forGetter(MatterResourceKey::matterTypeId)
    ).apply(instance, MatterResourceKey::new));

    public static final Codec<MatterResourceKey> CODEC = MAP_CODEC.codec();

    public static final StreamCodec<RegistryFriendlyByteBuf, MatterResourceKey> STREAM_CODEC = StreamCodec.composite(
        ResourceLocation.STREAM_CODEC, MatterResourceKey::matterTypeId,
        MatterResourceKey::new
    );

    /**
     * Widens decoded keys to ResourceKey; encoding accepts only a MatterResourceKey and throws
     * IllegalArgumentException for any other key.
     */
    public static final Codec<ResourceKey> NATIVE_CODEC =
        CODEC.xmap(resource -> resource, resource -> {
            if (resource instanceof MatterResourceKey matterResourceKey) {
                return matterResourceKey;
            }
            throw new IllegalArgumentException("Expected MatterResourceKey");
        });

    /**
     * Builds storage that accepts only matter keys, using the instanceof test and cast given here;
     * the two fixed numbers are passed unchanged.
     */
    public static final SameTypeStorageType<MatterResourceKey> STORAGE_TYPE =
        new SameTypeStorageType<>(
            CODEC,
            resource -> resource instanceof MatterResourceKey,
            resource -> (MatterResourceKey) resource,
            1_000,
            8_000
        );

    @Override
    public MapCodec<PlatformResourceKey> getMapCodec() {
        // Java generics are invariant, so the codec is cast through a wildcard; each value it
        // decodes is a MatterResourceKey, which is a PlatformResourceKey.
        return (MapCodec<PlatformResourceKey>) (MapCodec<?>) MAP_CODEC;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, PlatformResourceKey> getStreamCodec() {
        return (StreamCodec<RegistryFriendlyByteBuf, PlatformResourceKey>) (StreamCodec<?, ?>) STREAM_CODEC;
    }

    @Override
    public MutableComponent getTitle() {
        return Component.translatable("resource_type.rs2replicationinterface.matter");
    }

    @Override
    public long normalizeAmount(final double amount) {
        // Fractions round up and negatives clamp to zero: 2.1 becomes 3 and -5 becomes 0, while
        // doubles beyond the long range saturate at Long.MAX_VALUE through the cast.
        return Math.max(0L, (long) Math.ceil(amount));
    }

    @Override
    public double getDisplayAmount(final long amount) {
        // Stored and displayed amounts are the same whole numbers.
        return amount;
    }

    @Override
    public ResourceLocation getSprite() {
        return ResourceLocation.fromNamespaceAndPath(
            "rs2replicationinterface",
            "widget/side_button/resource_type/matter"
        );
    }

    @Override
    public long getInterfaceExportLimit() {
        return DEFAULT_TRANSFER_AMOUNT;
    }

    @Override
    public GridOperations createGridOperations(final RootStorage rootStorage, final Actor actor) {
        // Passes a function that returns Long.MAX_VALUE for every resource, together with the
        // 1000-unit batch size.
        return new GridOperationsImpl(
            rootStorage,
            actor,
            resource -> Long.MAX_VALUE,
            DEFAULT_TRANSFER_AMOUNT
        );
    }
}
