// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.resource;

public interface ResourceKey {
}
