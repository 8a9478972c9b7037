// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.node.grid;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Storage;

public interface GridOperations {
    boolean extract(ResourceKey resource, GridExtractMode mode, Storage destination);

    boolean insert(ResourceKey resource, Storage source);
}
