/*
 * Identifies one matter type by its resource location, which is its only state, so record equality
 * and hashing follow the id.
 */
package de.zalrono.rs2replicationinterface.matter;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.FuzzyModeNormalizer;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceTag;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceType;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record MatterResourceKey(ResourceLocation matterTypeId) implements PlatformResourceKey, FuzzyModeNormalizer {
    /**
     * The codecs in MatterResourceType build keys through this constructor, so every key they make
     * passes this null check.
     */
    public MatterResourceKey {
        if (matterTypeId == null) {
            throw new IllegalArgumentException("Matter type ID cannot be null");
        }
    }

    @Override
    public long getInterfaceExportLimit() {
        return MatterResourceType.DEFAULT_TRANSFER_AMOUNT;
    }

    @Override
    public long getProcessingPatternLimit() {
        return 1_000_000_000L;
    }

    @Override
    public List<ResourceTag> getTags() {
        return List.of();
    }

    @Override
    public ResourceKey normalize() {
        return this;
    }

    @Override
    public ResourceType getResourceType() {
        return MatterResourceType.INSTANCE;
    }
}
