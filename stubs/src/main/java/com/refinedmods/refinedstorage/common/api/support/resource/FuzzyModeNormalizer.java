// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

public interface FuzzyModeNormalizer {
    ResourceKey normalize();
}
