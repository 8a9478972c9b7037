// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.node.grid;

public enum GridInsertMode {
    ENTIRE_RESOURCE,
    SINGLE_RESOURCE
}
