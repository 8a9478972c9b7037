// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network;

import com.refinedmods.refinedstorage.api.network.autocrafting.AutocraftingNetworkComponent;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.common.api.support.network.InWorldNetworkNodeContainer;
import java.util.*;

public class Network {
    private final Set<InWorldNetworkNodeContainer> containers = new LinkedHashSet<>();
    private final AutocraftingNetworkComponent autocrafting = new AutocraftingNetworkComponent(this);
    private final StorageNetworkComponent storage = new StorageNetworkComponent(autocrafting);

    public <T> T getComponent(Class<T> type) {
        // Any type that the storage component is not an instance of yields the autocrafting
        // component here; Refined Storage's network looks components up by their registered class.
        return type.cast(type.isInstance(storage) ? storage : autocrafting);
    }

    public void addContainer(InWorldNetworkNodeContainer container) {
        containers.add(container);
        container.getNode().setNetwork(this);
    }

    public void removeContainer(InWorldNetworkNodeContainer container) {
        containers.remove(container);
        container.getNode().setNetwork(null);
    }

    public Set<InWorldNetworkNodeContainer> getContainers() {
        return containers;
    }
}
