// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting.task;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import java.util.Map;

public record TaskSnapshot(TaskId id, ResourceKey resource, long amount, Map<Pattern, PatternSnapshot> patterns,
                           Map<ResourceKey, Long> internalStorage, TaskState state) {
    public record PatternSnapshot(ExternalPatternSnapshot externalPattern) {
    }

    public record ExternalPatternSnapshot(long originalIterationsToSendToSink, long iterationsToSendToSink,
                                          Map<ResourceKey, Long> expectedOutputs) {
    }
}
