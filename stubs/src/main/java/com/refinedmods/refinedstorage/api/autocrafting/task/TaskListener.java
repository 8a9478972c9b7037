// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting.task;

public interface TaskListener {
    void changed(Task task);
}
