// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.support.resource;

public interface ResourceTag {
}
