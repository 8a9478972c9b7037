// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.grid.view;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import java.util.Set;
import java.util.function.Function;

// tagsOf serves the grid's tag search, which the stand-in lacks.
public abstract class AbstractGridResource<T extends ResourceKey> implements GridResource {
    protected final T resource;
    private final String name;

    protected AbstractGridResource(T resource, String name, Function<T, Set<String>> tagsOf) {
        this.resource = resource;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
