// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common;

import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import com.refinedmods.refinedstorage.api.resource.*;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.api.storage.*;
import com.refinedmods.refinedstorage.common.api.support.network.InWorldNetworkNodeContainer;
import com.refinedmods.refinedstorage.common.api.support.registry.PlatformRegistry;
import com.refinedmods.refinedstorage.common.api.support.resource.*;
import com.refinedmods.refinedstorage.common.storage.StorageRepositoryImpl;
import com.refinedmods.refinedstorage.common.support.resource.*;
import java.util.*;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class RefinedStorageApiImpl implements RefinedStorageApi {
    private final PlatformRegistry<ResourceType> resourceTypes = new PlatformRegistry<>();
    private final PlatformRegistry<StorageType> storageTypes = new PlatformRegistry<>();
    private final Map<ResourceLocation, StorageRepositoryImpl> repositories = new LinkedHashMap<>();
    private final Map<Class<? extends ResourceKey>, Function<ResourceKey, GridResource>> gridMappers =
        new LinkedHashMap<>();

    public RefinedStorageApiImpl() {
        ResourceLocation item = ResourceLocation.fromNamespaceAndPath("refinedstorage", "item");
        resourceTypes.register(item, ItemResourceType.INSTANCE);
        storageTypes.register(item, ItemResourceType.STORAGE_TYPE);
    }

    @Override
    public PlatformRegistry<ResourceType> getResourceTypeRegistry() {
        return resourceTypes;
    }

    @Override
    public PlatformRegistry<StorageType> getStorageTypeRegistry() {
        return storageTypes;
    }

    @Override
    public ResourceFactory getItemResourceFactory() {
        return stack -> stack.isEmpty()
            ? Optional.empty()
            : Optional.of(new ResourceAmount(ItemResource.ofItemStack(stack), stack.getCount()));
    }

    @Override
    public StorageRepository getStorageRepository(Level level) {
        return repositories.computeIfAbsent(level.dimension().location(), id -> new StorageRepositoryImpl());
    }

    /** Looks a storage up in every dimension (storage ids are unique), as the client's view of disks. */
    public Optional<SerializableStorage> findStorage(UUID id) {
        return repositories.values().stream().flatMap(repository -> repository.get(id).stream()).findFirst();
    }

    @Override
    public void addGridResourceRepositoryMapper(Class<? extends ResourceKey> keyClass,
                                                Function<ResourceKey, GridResource> mapper) {
        gridMappers.put(keyClass, mapper);
    }

    @Override
    public Optional<GridResource> getGridResource(ResourceKey resource) {
        return gridMappers.entrySet().stream()
            .filter(entry -> entry.getKey().isInstance(resource))
            .findFirst()
            .map(entry -> entry.getValue().apply(resource));
    }

    @Override
    public InWorldNetworkNodeContainer.Builder createNetworkNodeContainer(BlockEntity blockEntity,
                                                                          NetworkNode node) {
        return new InWorldNetworkNodeContainer.Builder(blockEntity, node);
    }
}
