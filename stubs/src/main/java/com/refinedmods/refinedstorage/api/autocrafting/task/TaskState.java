// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting.task;

public enum TaskState {
    RUNNING,
    RETURNING_INTERNAL_STORAGE,
    COMPLETED
}
