// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.storage;

import com.refinedmods.refinedstorage.api.storage.root.RootStorageImpl;

/** The network's root storage: the sum of the storages its nodes put in. */
public class StorageNetworkComponent extends RootStorageImpl {
}
