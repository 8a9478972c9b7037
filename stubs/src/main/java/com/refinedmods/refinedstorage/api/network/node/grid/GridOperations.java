// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.node.grid;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.*;

public interface GridOperations {
    /** Moves the resource from the network into destination; true when anything moved. */
    boolean extract(ResourceKey resource, GridExtractMode mode, InsertableStorage destination);

    /** Moves the resource from source into the network; true when anything moved. */
    boolean insert(ResourceKey resource, GridInsertMode mode, ExtractableStorage source);
}
