// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network;

import com.refinedmods.refinedstorage.api.network.autocrafting.AutocraftingNetworkComponent;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import java.util.*;

/** Connected node containers sharing a root storage and autocrafting. */
public class Network {
    private final Set<NetworkNodeContainer> containers = new LinkedHashSet<>();
    private final StorageNetworkComponent storage = new StorageNetworkComponent();
    private final AutocraftingNetworkComponent autocrafting = new AutocraftingNetworkComponent();

    public Network() {
        storage.addListener(autocrafting);
    }

    /** StorageNetworkComponent (also as RootStorage) or AutocraftingNetworkComponent; null for others. */
    public <T> T getComponent(Class<T> type) {
        for (Object component : List.of(storage, autocrafting)) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
        }
        return null;
    }

    public void addContainer(NetworkNodeContainer container) {
        if (containers.add(container)) {
            container.getNode().setNetwork(this);
        }
    }

    public void removeContainer(NetworkNodeContainer container) {
        if (containers.remove(container) && container.getNode().getNetwork() == this) {
            container.getNode().setNetwork(null);
        }
    }

    public Set<NetworkNodeContainer> getContainers() {
        return Collections.unmodifiableSet(containers);
    }
}
