// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.node.grid;

public enum GridExtractMode {
    ENTIRE_RESOURCE,
    HALF_RESOURCE,
    SINGLE_RESOURCE
}
