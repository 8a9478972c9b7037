// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting.status;

import com.refinedmods.refinedstorage.api.autocrafting.task.TaskId;

public interface TaskStatusListener {
    void taskStatusChanged(TaskStatus status);

    void taskAdded(TaskStatus status);

    void taskRemoved(TaskId id);
}
