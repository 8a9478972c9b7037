// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.autocrafting;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.status.*;
import com.refinedmods.refinedstorage.api.autocrafting.task.*;
import com.refinedmods.refinedstorage.api.network.impl.node.patternprovider.PatternProviderNetworkNode;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorageListener;
import java.util.*;
import java.util.function.Consumer;

/** The pattern providers of a network, their patterns and tasks, and the listeners told about the tasks. */
public class AutocraftingNetworkComponent implements ExternalPatternSinkProvider, RootStorageListener {
    private final Set<PatternProviderNetworkNode> providers = new LinkedHashSet<>();
    private final Set<TaskStatusListener> listeners = new LinkedHashSet<>();

    public void addListener(TaskStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TaskStatusListener listener) {
        listeners.remove(listener);
    }

    public void addProvider(PatternProviderNetworkNode provider) {
        providers.add(provider);
    }

    public void removeProvider(PatternProviderNetworkNode provider) {
        providers.remove(provider);
    }

    public Set<Pattern> getPatterns() {
        Set<Pattern> patterns = new LinkedHashSet<>();
        providers.forEach(provider -> patterns.addAll(provider.getPatterns()));
        return patterns;
    }

    /** The providers holding the pattern. */
    @Override
    public List<ExternalPatternSink> getSinksByPattern(Pattern pattern) {
        return providers.stream()
            .filter(provider -> provider.getPatterns().contains(pattern))
            .map(provider -> (ExternalPatternSink) provider)
            .toList();
    }

    /** A crafting request: a task from the first pattern with that output, added to the provider holding it. */
    public Optional<TaskId> startTask(ResourceKey resource, long amount, Actor actor) {
        if (amount > 0) {
            for (PatternProviderNetworkNode provider : List.copyOf(providers)) {
                for (Pattern pattern : provider.getPatterns()) {
                    if (pattern.layout().outputs().stream().anyMatch(output -> output.resource().equals(resource))) {
                        TaskImpl task = new TaskImpl(pattern, resource, amount);
                        provider.addTask(task);
                        return Optional.of(task.getId());
                    }
                }
            }
        }
        return Optional.empty();
    }

    /** Cancels through the TaskContainer of the provider running the task. */
    public void cancel(TaskId id) {
        for (PatternProviderNetworkNode provider : providers) {
            if (provider.getTasks().stream().anyMatch(task -> task.getId().equals(id))) {
                provider.cancelTask(id);
                return;
            }
        }
        throw new IllegalArgumentException("No task " + id + " in this network");
    }

    public List<TaskStatus> getStatuses() {
        return providers.stream().flatMap(provider -> provider.getTasks().stream()).map(Task::getStatus).toList();
    }

    public void taskAdded(Task task) {
        TaskStatus status = task.getStatus();
        tell(listener -> listener.taskAdded(status));
    }

    public void taskChanged(Task task) {
        TaskStatus status = task.getStatus();
        tell(listener -> listener.taskStatusChanged(status));
    }

    public void taskRemoved(Task task) {
        tell(listener -> listener.taskRemoved(task.getId()));
    }

    private void tell(Consumer<TaskStatusListener> call) {
        List.copyOf(listeners).forEach(call);
    }

    /** Inserted resources go to the running tasks waiting for them, first come first served. */
    @Override
    public void inserted(ResourceKey resource, long amount) {
        long remaining = amount;
        for (PatternProviderNetworkNode provider : List.copyOf(providers)) {
            for (Task task : List.copyOf(provider.getTasks())) {
                if (remaining <= 0) {
                    return;
                }
                remaining -= task.receive(resource, remaining);
            }
        }
    }
}
