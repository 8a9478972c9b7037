// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.autocrafting;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.status.*;
import com.refinedmods.refinedstorage.api.autocrafting.task.*;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.impl.node.patternprovider.PatternProviderNetworkNode;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import java.util.*;
import java.util.function.Consumer;

public class AutocraftingNetworkComponent implements ExternalPatternSinkProvider {
    private final Network network;
    private final Set<TaskStatusListener> listeners = new LinkedHashSet<>();

    public AutocraftingNetworkComponent(Network network) {
        this.network = network;
    }

    private List<PatternProviderNetworkNode> providers() {
        return network.getContainers().stream()
            .map(container -> container.getNode())
            .filter(PatternProviderNetworkNode.class::isInstance)
            .map(PatternProviderNetworkNode.class::cast)
            .toList();
    }

    public void addListener(TaskStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TaskStatusListener listener) {
        listeners.remove(listener);
    }

    public Set<Pattern> getPatterns() {
        Set<Pattern> patterns = new LinkedHashSet<>();
        providers().forEach(provider -> patterns.addAll(provider.getPatterns()));
        return patterns;
    }

    @Override
    public List<ExternalPatternSink> getSinksByPattern(Pattern pattern) {
        return providers().stream().filter(p -> p.getPatterns().contains(pattern)).<ExternalPatternSink>map(p -> p).toList();
    }

    /**
     * The first provider whose pattern outputs the resource gets the task, with no check that the
     * ingredients exist; Refined Storage calculates a crafting plan before it starts a task.
     */
    public Optional<TaskId> startTask(ResourceKey resource, long amount, Actor actor) {
        for (PatternProviderNetworkNode provider : providers()) {
            for (Pattern pattern : provider.getPatterns()) {
                if (amount > 0 && pattern.layout().outputs().stream().anyMatch(o -> o.resource().equals(resource))) {
                    TaskImpl task = new TaskImpl(pattern, resource, amount);
                    provider.addTask(task);
                    return Optional.of(task.getId());
                }
            }
        }
        return Optional.empty();
    }

    public void cancel(TaskId id) {
        providers().stream()
            .filter(provider -> provider.getTasks().stream().anyMatch(task -> task.getId().equals(id)))
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException("No task " + id))
            .cancelTask(id);
    }

    private void tell(Consumer<TaskStatusListener> call) {
        List.copyOf(listeners).forEach(call);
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

    public void inserted(ResourceKey resource, long amount) {
        for (PatternProviderNetworkNode provider : providers()) {
            for (Task task : List.copyOf(provider.getTasks())) {
                amount -= task.receive(resource, amount);
            }
        }
    }
}
