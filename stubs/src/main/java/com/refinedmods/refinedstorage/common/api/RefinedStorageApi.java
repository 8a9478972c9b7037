// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api;

import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.common.RefinedStorageApiImpl;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.api.storage.*;
import com.refinedmods.refinedstorage.common.api.support.network.InWorldNetworkNodeContainer;
import com.refinedmods.refinedstorage.common.api.support.registry.PlatformRegistry;
import com.refinedmods.refinedstorage.common.api.support.resource.*;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface RefinedStorageApi {
    RefinedStorageApi INSTANCE = new RefinedStorageApiImpl();

    /** Holds refinedstorage:item from the start. */
    PlatformRegistry<ResourceType> getResourceTypeRegistry();

    /** Holds refinedstorage:item from the start. */
    PlatformRegistry<StorageType> getStorageTypeRegistry();

    ResourceFactory getItemResourceFactory();

    /** One repository per dimension. */
    StorageRepository getStorageRepository(Level level);

    void addGridResourceRepositoryMapper(Class<? extends ResourceKey> keyClass,
                                         Function<ResourceKey, GridResource> mapper);

    /** The grid's entry for a key, from the mapper registered for its class. */
    Optional<GridResource> getGridResource(ResourceKey resource);

    InWorldNetworkNodeContainer.Builder createNetworkNodeContainer(BlockEntity blockEntity, NetworkNode node);
}
