// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting.task;

import com.refinedmods.refinedstorage.api.autocrafting.status.TaskStatus;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;

public interface Task {
    TaskId getId();

    TaskState getState();

    TaskStatus getStatus();

    /** Returns true when the task changed (the listener is told too). */
    boolean step(RootStorage rootStorage, ExternalPatternSinkProvider sinkProvider, StepBehavior stepBehavior,
                 TaskListener listener);

    /** The next step returns what the task holds to root storage, then the task is COMPLETED. */
    void cancel();

    /** Told of an insert into root storage; returns how much of it this task was waiting for. */
    long receive(ResourceKey resource, long amount);
}
