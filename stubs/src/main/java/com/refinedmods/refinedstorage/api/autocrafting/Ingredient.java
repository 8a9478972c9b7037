// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import java.util.List;

public record Ingredient(long amount, List<ResourceKey> inputs) {
}
