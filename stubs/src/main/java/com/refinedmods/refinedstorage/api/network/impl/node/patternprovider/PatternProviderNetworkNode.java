// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.impl.node.patternprovider;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.task.*;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.autocrafting.*;
import com.refinedmods.refinedstorage.api.network.impl.autocrafting.TaskContainer;
import com.refinedmods.refinedstorage.api.network.impl.node.AbstractNetworkNode;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import java.util.*;
import java.util.function.Supplier;

/** Holds patterns (known to its network while it is in one) and runs the tasks made from them. */
public class PatternProviderNetworkNode extends AbstractNetworkNode implements ExternalPatternSink {
    private final long energyUsage;
    private final Pattern[] patterns;
    private final TaskContainer tasks = new TaskContainer();
    private PatternProviderExternalPatternSink sink;
    private Supplier<? extends ExternalPatternSinkKey> sinkKeyProvider;
    private StepBehavior stepBehavior = StepBehavior.DEFAULT;

    public PatternProviderNetworkNode(long energyUsage, int patternCapacity) {
        this.energyUsage = energyUsage;
        this.patterns = new Pattern[patternCapacity];
    }

    public long getEnergyUsage() {
        return energyUsage;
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

    public void setSinkKeyProvider(Supplier<? extends ExternalPatternSinkKey> sinkKeyProvider) {
        this.sinkKeyProvider = sinkKeyProvider;
    }

    public ExternalPatternSinkKey getSinkKey() {
        return sinkKeyProvider == null ? null : sinkKeyProvider.get();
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
    public ExternalPatternSink.Result accept(Pattern pattern, Collection<ResourceAmount> resources,
                                             Action action) {
        return sink == null ? ExternalPatternSink.Result.SKIPPED : sink.accept(resources, action);
    }

    @Override
    public void setNetwork(Network network) {
        if (this.network != null) {
            this.network.getComponent(AutocraftingNetworkComponent.class).removeProvider(this);
        }
        super.setNetwork(network);
        if (network != null) {
            network.getComponent(AutocraftingNetworkComponent.class).addProvider(this);
        }
    }

    @Override
    public void doWork() {
        Network current = network;
        if (current != null) {
            AutocraftingNetworkComponent autocrafting = current.getComponent(AutocraftingNetworkComponent.class);
            tasks.step(current, stepBehavior, autocrafting::taskChanged);
        }
    }
}
