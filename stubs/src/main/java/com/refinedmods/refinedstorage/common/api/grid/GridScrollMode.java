// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.grid;

public enum GridScrollMode {
    INVENTORY_TO_GRID,
    GRID_TO_INVENTORY
}
