// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.autocrafting;

import com.refinedmods.refinedstorage.api.autocrafting.task.ExternalPatternSink;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import java.util.Collection;

public interface PatternProviderExternalPatternSink {
    ExternalPatternSink.Result accept(Collection<ResourceAmount> resources, Action action);
}
