// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.grid.view;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import java.util.Set;
import java.util.function.Function;

public abstract class AbstractGridResource<T extends ResourceKey> implements GridResource {
    protected final T resource;
    private final String name;
    private final Function<T, Set<String>> tagsOf;

    protected AbstractGridResource(T resource, String name, Function<T, Set<String>> tagsOf) {
        this.resource = resource;
        this.name = name;
        this.tagsOf = tagsOf;
    }

    public T getResource() {
        return resource;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Set<String> getTags() {
        return tagsOf.apply(resource);
    }
}
