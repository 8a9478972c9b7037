// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting.status;

import com.refinedmods.refinedstorage.api.autocrafting.task.*;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import java.util.List;

public record TaskStatus(TaskInfo info, TaskState state, List<Item> items, double percentageCompleted) {
    public record TaskInfo(TaskId id, ResourceKey resource, long amount) {
    }

    public record Item(ResourceKey resource, long held, long awaiting) {
    }
}
