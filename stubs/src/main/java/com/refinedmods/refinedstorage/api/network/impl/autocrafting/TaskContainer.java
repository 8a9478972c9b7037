// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.impl.autocrafting;

import com.refinedmods.refinedstorage.api.autocrafting.task.*;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.autocrafting.AutocraftingNetworkComponent;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import java.util.*;
import org.slf4j.*;

// The tasks of one pattern provider. The mod's mixin redirects the task.step and task.cancel calls in here.
public class TaskContainer {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskContainer.class);

    private final List<Task> tasks = new ArrayList<>();

    public void add(Task task) {
        tasks.add(task);
    }

    public Collection<Task> getAll() {
        return tasks;
    }

    public void step(Network network, StepBehavior stepBehavior, TaskListener listener) {
        StorageNetworkComponent storage = network.getComponent(StorageNetworkComponent.class);
        AutocraftingNetworkComponent autocrafting = network.getComponent(AutocraftingNetworkComponent.class);
        for (Task task : List.copyOf(tasks)) {
            if (step(task, storage, autocrafting, stepBehavior, listener)) {
                tasks.remove(task);
                autocrafting.taskRemoved(task);
            }
        }
    }

    private boolean step(Task task, StorageNetworkComponent storage, ExternalPatternSinkProvider sinkProvider,
                         StepBehavior stepBehavior, TaskListener listener) {
        try {
            task.step(storage, sinkProvider, stepBehavior, listener);
            return task.getState() == TaskState.COMPLETED;
        } catch (Exception e) {
            LOGGER.error("Task {} failed and is removed", task.getId(), e);
            return true;
        }
    }

    public void cancel(TaskId id) {
        for (Task task : tasks) {
            if (task.getId().equals(id)) {
                task.cancel();
                return;
            }
        }
        throw new IllegalArgumentException("No task " + id);
    }
}
