// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import java.util.List;

public record PatternLayout(List<Ingredient> ingredients, List<ResourceAmount> outputs,
                            List<ResourceAmount> byproducts, PatternType type) {
    public static PatternLayout external(List<Ingredient> ingredients, List<ResourceAmount> outputs) {
        return new PatternLayout(ingredients, outputs, List.of(), PatternType.EXTERNAL);
    }
}
