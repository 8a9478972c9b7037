// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.storage.diskdrive;

import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.impl.node.AbstractNetworkNode;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.storage.Storage;

/** Puts the storages of its disks into its network's root storage. */
public class DiskDriveNetworkNode extends AbstractNetworkNode {
    private final Storage[] storages;

    public DiskDriveNetworkNode(int slots) {
        this.storages = new Storage[slots];
    }

    public void setStorage(int slot, Storage storage) {
        if (storages[slot] != null && network != null) {
            network.getComponent(StorageNetworkComponent.class).removeSource(storages[slot]);
        }
        storages[slot] = storage;
        if (storage != null && network != null) {
            network.getComponent(StorageNetworkComponent.class).addSource(storage);
        }
    }

    @Override
    public void setNetwork(Network network) {
        for (Storage storage : storages) {
            if (storage != null && this.network != null) {
                this.network.getComponent(StorageNetworkComponent.class).removeSource(storage);
            }
            if (storage != null && network != null) {
                network.getComponent(StorageNetworkComponent.class).addSource(storage);
            }
        }
        super.setNetwork(network);
    }
}
