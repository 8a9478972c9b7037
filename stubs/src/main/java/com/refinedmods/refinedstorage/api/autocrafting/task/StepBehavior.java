// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting.task;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;

public interface StepBehavior {
    default boolean canStep(Pattern pattern) {
        return true;
    }

    default int getSteps(Pattern pattern) {
        return 1;
    }
}
