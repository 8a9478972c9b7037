// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceRendering;
import java.util.*;

public final class RefinedStorageClientApi {
    public static final RefinedStorageClientApi INSTANCE = new RefinedStorageClientApi();

    private final Map<Class<? extends ResourceKey>, ResourceRendering> renderings = new HashMap<>();

    public void registerResourceRendering(Class<? extends ResourceKey> keyClass, ResourceRendering rendering) {
        renderings.put(keyClass, rendering);
    }

    public ResourceRendering getResourceRendering(Class<? extends ResourceKey> keyClass) {
        return renderings.get(keyClass);
    }
}
