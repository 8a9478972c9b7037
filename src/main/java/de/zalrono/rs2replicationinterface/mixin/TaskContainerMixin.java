package de.zalrono.rs2replicationinterface.mixin;

import com.refinedmods.refinedstorage.api.autocrafting.task.ExternalPatternSinkProvider;
import com.refinedmods.refinedstorage.api.autocrafting.task.StepBehavior;
import com.refinedmods.refinedstorage.api.autocrafting.task.Task;
import com.refinedmods.refinedstorage.api.autocrafting.task.TaskListener;
import com.refinedmods.refinedstorage.api.autocrafting.task.TaskState;
import com.refinedmods.refinedstorage.api.network.impl.autocrafting.TaskContainer;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;

import de.zalrono.rs2replicationinterface.bridge.RsTaskContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Runs each Refined Storage task step inside RsTaskContext, so the Interface's sink knows which
 * task pushes to it, and reports failed, completed and cancelled tasks to its listeners.
 */
@Mixin(value = TaskContainer.class, remap = false)
public abstract class TaskContainerMixin {
    /**
     * The container's own catch removes a task whose step threw, so the failure is reported as
     * terminal before it is rethrown. A completed task is reported before the container tells the
     * network that it is removed.
     */
    @Redirect(
            method = "step(Lcom/refinedmods/refinedstorage/api/autocrafting/task/Task;"
                    + "Lcom/refinedmods/refinedstorage/api/network/storage/StorageNetworkComponent;"
                    + "Lcom/refinedmods/refinedstorage/api/autocrafting/task/ExternalPatternSinkProvider;"
                    + "Lcom/refinedmods/refinedstorage/api/autocrafting/task/StepBehavior;"
                    + "Lcom/refinedmods/refinedstorage/api/autocrafting/task/TaskListener;)Z",
            at = @At(value = "INVOKE", target = "Lcom/refinedmods/refinedstorage/api/autocrafting/task/Task;step("
                    + "Lcom/refinedmods/refinedstorage/api/storage/root/RootStorage;"
                    + "Lcom/refinedmods/refinedstorage/api/autocrafting/task/ExternalPatternSinkProvider;"
                    + "Lcom/refinedmods/refinedstorage/api/autocrafting/task/StepBehavior;"
                    + "Lcom/refinedmods/refinedstorage/api/autocrafting/task/TaskListener;)Z")
    )
    private boolean rs2replicationinterface$stepInTaskContext(
            final Task task,
            final RootStorage rootStorage,
            final ExternalPatternSinkProvider sinkProvider,
            final StepBehavior stepBehavior,
            final TaskListener listener) {
        final boolean changed;
        try (RsTaskContext.Scope ignored = RsTaskContext.enter(task)) {
            changed = task.step(rootStorage, sinkProvider, stepBehavior, listener);
        } catch (final RuntimeException failure) {
            RsTaskContext.notifyStepFailed(task, failure);
            RsTaskContext.notifyTerminal(task, true);
            throw failure;
        }
        if (task.getState() == TaskState.COMPLETED) {
            RsTaskContext.notifyTerminal(task, false);
        }
        return changed;
    }

    @Redirect(
            method = "cancel(Lcom/refinedmods/refinedstorage/api/autocrafting/task/TaskId;)V",
            at = @At(value = "INVOKE", target = "Lcom/refinedmods/refinedstorage/api/autocrafting/task/Task;cancel()V")
    )
    private void rs2replicationinterface$notifyCancelled(final Task task) {
        RsTaskContext.notifyCancelled(task);
        task.cancel();
    }
}
