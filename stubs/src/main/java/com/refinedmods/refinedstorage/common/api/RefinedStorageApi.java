// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api;

import com.refinedmods.refinedstorage.api.network.impl.node.AbstractNetworkNode;
import com.refinedmods.refinedstorage.api.resource.*;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.api.storage.*;
import com.refinedmods.refinedstorage.common.api.support.network.InWorldNetworkNodeContainer;
import com.refinedmods.refinedstorage.common.api.support.registry.PlatformRegistry;
import com.refinedmods.refinedstorage.common.api.support.resource.*;
import com.refinedmods.refinedstorage.common.storage.SameTypeStorageType;
import com.refinedmods.refinedstorage.common.support.resource.*;
import java.util.*;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class RefinedStorageApi {
    public static final RefinedStorageApi INSTANCE = new RefinedStorageApi();

    private final PlatformRegistry<ResourceType> resourceTypes = new PlatformRegistry<>();
    private final PlatformRegistry<SameTypeStorageType<?>> storageTypes = new PlatformRegistry<>();
    private final Map<ResourceLocation, StorageRepository> repositories = new HashMap<>();
    private final Map<Class<?>, Function<ResourceKey, GridResource>> gridMappers = new HashMap<>();

    /**
     * Only the item resource type and its storage type are registered in this stub, unlike Refined
     * Storage, which also registers a fluid resource type.
     */
    private RefinedStorageApi() {
        ResourceLocation item = ResourceLocation.fromNamespaceAndPath("refinedstorage", "item");
        resourceTypes.register(item, ItemResourceType.INSTANCE);
        storageTypes.register(item, ItemResourceType.STORAGE_TYPE);
    }

    public PlatformRegistry<ResourceType> getResourceTypeRegistry() {
        return resourceTypes;
    }

    public PlatformRegistry<SameTypeStorageType<?>> getStorageTypeRegistry() {
        return storageTypes;
    }

    public ResourceFactory getItemResourceFactory() {
        return stack -> stack.isEmpty()
            ? Optional.empty()
            : Optional.of(new ResourceAmount(ItemResource.ofItemStack(stack), stack.getCount()));
    }

    public StorageRepository getStorageRepository(Level level) {
        return repositories.computeIfAbsent(level.dimension().location(), id -> new StorageRepository());
    }

    // Looks a storage up in every dimension (storage ids are unique), as the client's view of disks.
    public Optional<SerializableStorage> findStorage(UUID id) {
        return repositories.values().stream().flatMap(repository -> repository.get(id).stream()).findFirst();
    }

    public void addGridResourceRepositoryMapper(Class<? extends ResourceKey> keyClass,
                                                Function<ResourceKey, GridResource> mapper) {
        gridMappers.put(keyClass, mapper);
    }

    public Optional<GridResource> getGridResource(ResourceKey resource) {
        return Optional.ofNullable(gridMappers.get(resource.getClass())).map(mapper -> mapper.apply(resource));
    }

    public InWorldNetworkNodeContainer.Builder createNetworkNodeContainer(BlockEntity blockEntity,
                                                                          AbstractNetworkNode node) {
        return new InWorldNetworkNodeContainer.Builder(blockEntity, node, "main");
    }
}
