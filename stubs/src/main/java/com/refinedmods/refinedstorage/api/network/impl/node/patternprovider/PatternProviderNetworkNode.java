// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.impl.node.patternprovider;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.task.*;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.autocrafting.*;
import com.refinedmods.refinedstorage.api.network.impl.autocrafting.TaskContainer;
import com.refinedmods.refinedstorage.api.network.impl.node.AbstractNetworkNode;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import java.util.*;
import java.util.function.Supplier;

public class PatternProviderNetworkNode extends AbstractNetworkNode implements ExternalPatternSink {
    private final Pattern[] patterns;
    private final TaskContainer tasks = new TaskContainer();
    private PatternProviderExternalPatternSink sink;
    private StepBehavior stepBehavior = new StepBehavior() {
    };

    /**
     * energyUsage is ignored here, while Refined Storage's node reports it as its energy draw.
     */
    public PatternProviderNetworkNode(long energyUsage, int patternCapacity) {
        this.patterns = new Pattern[patternCapacity];
    }

    public void setPattern(int slot, Pattern pattern) {
        patterns[slot] = pattern;
    }

    public List<Pattern> getPatterns() {
        return Arrays.stream(patterns).filter(Objects::nonNull).toList();
    }

    public void setSink(PatternProviderExternalPatternSink sink) {
        this.sink = sink;
    }

    // The key names the sink in Refined Storage's autocrafter manager, which the stand-in lacks.
    public void setSinkKeyProvider(Supplier<?> sinkKeyProvider) {
    }

    public void setStepBehavior(StepBehavior stepBehavior) {
        this.stepBehavior = stepBehavior;
    }

    public void addTask(Task task) {
        tasks.add(task);
        if (network != null) {
            network.getComponent(AutocraftingNetworkComponent.class).taskAdded(task);
        }
    }

    public Collection<Task> getTasks() {
        return tasks.getAll();
    }

    public void cancelTask(TaskId id) {
        tasks.cancel(id);
    }

    @Override
    public Result accept(Pattern pattern, Collection<ResourceAmount> resources, Action action) {
        return sink == null ? Result.SKIPPED : sink.accept(resources, action);
    }

    @Override
    public void doWork() {
        if (network != null) {
            AutocraftingNetworkComponent autocrafting = network.getComponent(AutocraftingNetworkComponent.class);
            tasks.step(network, stepBehavior, autocrafting::taskChanged);
        }
    }
}
