// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.grid.strategy;

import com.refinedmods.refinedstorage.api.network.node.grid.GridExtractMode;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;

public interface GridExtractionStrategy {
    boolean onExtract(PlatformResourceKey resource, GridExtractMode extractMode, boolean cursor);
}
