// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import java.util.List;

public interface PlatformResourceKey extends ResourceKey {
    long getInterfaceExportLimit();

    long getProcessingPatternLimit();

    List<ResourceTag> getTags();

    ResourceType getResourceType();
}
