// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import java.util.List;

/** Needs amount of any one of inputs, the first one available being used. */
public record Ingredient(long amount, List<ResourceKey> inputs) {
    public Ingredient {
        inputs = List.copyOf(inputs);
    }
}
