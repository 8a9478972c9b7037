// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting.task;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import java.util.Collection;

public interface ExternalPatternSink {
    Result accept(Pattern pattern, Collection<ResourceAmount> resources, Action action);

    enum Result {
        ACCEPTED,
        REJECTED,
        SKIPPED
    }
}
