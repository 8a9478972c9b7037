// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.grid.strategy;

import com.refinedmods.refinedstorage.common.api.grid.GridScrollMode;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;

public interface GridScrollingStrategy {
    boolean onScroll(PlatformResourceKey resource, GridScrollMode scrollMode, int slotIndex);
}
