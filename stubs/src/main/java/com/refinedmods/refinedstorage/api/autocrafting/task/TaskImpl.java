// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting.task;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.status.TaskStatus;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.*;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import java.util.*;

public class TaskImpl implements Task {
    private final TaskStatus.TaskInfo info;
    private final Pattern pattern;
    private final long originalIterations;
    private long iterationsToSend;
    private final Map<ResourceKey, Long> awaiting = new LinkedHashMap<>();
    private final Map<ResourceKey, Long> held = new LinkedHashMap<>();
    private TaskState state = TaskState.RUNNING;

    /**
     * A task is built here from one pattern and a wanted amount; Refined Storage builds its tasks
     * from a calculated crafting plan.
     */
    public TaskImpl(Pattern pattern, ResourceKey resource, long amount) {
        long perIteration = pattern.layout().outputs().stream()
            .filter(output -> output.resource().equals(resource))
            .mapToLong(ResourceAmount::amount)
            .sum();
        this.info = new TaskStatus.TaskInfo(new TaskId(UUID.randomUUID()), resource, amount);
        this.pattern = pattern;
        this.originalIterations = (amount + perIteration - 1) / perIteration;
        this.iterationsToSend = originalIterations;
    }

    public TaskImpl(TaskSnapshot snapshot) {
        // Only the first pattern entry of the snapshot is restored; Refined Storage's task
        // restores every pattern its plan uses.
        var entry = snapshot.patterns().entrySet().iterator().next();
        var external = entry.getValue().externalPattern();
        this.info = new TaskStatus.TaskInfo(snapshot.id(), snapshot.resource(), snapshot.amount());
        this.pattern = entry.getKey();
        this.originalIterations = external.originalIterationsToSendToSink();
        this.iterationsToSend = external.iterationsToSendToSink();
        this.awaiting.putAll(external.expectedOutputs());
        this.held.putAll(snapshot.internalStorage());
        this.state = snapshot.state();
    }

    public TaskSnapshot createSnapshot() {
        var external = new TaskSnapshot.ExternalPatternSnapshot(originalIterations, iterationsToSend, Map.copyOf(awaiting));
        return new TaskSnapshot(info.id(), info.resource(), info.amount(),
            Map.of(pattern, new TaskSnapshot.PatternSnapshot(external)), Map.copyOf(held), state);
    }

    @Override
    public TaskId getId() {
        return info.id();
    }

    @Override
    public TaskState getState() {
        return state;
    }

    @Override
    public boolean step(RootStorage rootStorage, ExternalPatternSinkProvider sinkProvider, StepBehavior stepBehavior,
                        TaskListener listener) {
        boolean changed = false;
        for (int i = 0; state == TaskState.RUNNING && stepBehavior.canStep(pattern) && i < stepBehavior.getSteps(pattern)
            && iterationsToSend > 0 && sendIteration(rootStorage, sinkProvider); i++) {
            changed = true;
        }
        if (state == TaskState.RETURNING_INTERNAL_STORAGE
            || state == TaskState.RUNNING && iterationsToSend == 0 && awaiting.isEmpty()) {
            for (var entry : List.copyOf(held.entrySet())) {
                long inserted = rootStorage.insert(entry.getKey(), entry.getValue(), Action.EXECUTE, Actor.EMPTY);
                add(held, entry.getKey(), -inserted);
                changed |= inserted > 0;
            }
            if (held.isEmpty()) {
                state = TaskState.COMPLETED;
                changed = true;
            }
        }
        if (changed) {
            listener.changed(this);
        }
        return changed;
    }

    private boolean sendIteration(RootStorage rootStorage, ExternalPatternSinkProvider sinkProvider) {
        Map<ResourceKey, Long> needed = new LinkedHashMap<>();
        pattern.layout().ingredients().forEach(i -> needed.merge(i.inputs().getFirst(), i.amount(), Long::sum));
        List<ResourceAmount> inputs = new ArrayList<>();
        for (var entry : needed.entrySet()) {
            if (held.getOrDefault(entry.getKey(), 0L) + rootStorage.get(entry.getKey()) < entry.getValue()) {
                return false;
            }
            inputs.add(new ResourceAmount(entry.getKey(), entry.getValue()));
        }
        ExternalPatternSink sink = sinkProvider.getSinksByPattern(pattern).stream()
            .filter(s -> s.accept(pattern, inputs, Action.SIMULATE) == ExternalPatternSink.Result.ACCEPTED)
            .findFirst()
            .orElse(null);
        if (sink == null) {
            return false;
        }
        for (ResourceAmount input : inputs) {
            long missing = input.amount() - held.getOrDefault(input.resource(), 0L);
            add(held, input.resource(), rootStorage.extract(input.resource(), missing, Action.EXECUTE, Actor.EMPTY));
        }
        // Awaited before the sink runs, as a sink may insert the outputs at once; refused inputs stay held.
        pattern.layout().outputs().forEach(output -> add(awaiting, output.resource(), output.amount()));
        if (sink.accept(pattern, inputs, Action.EXECUTE) != ExternalPatternSink.Result.ACCEPTED) {
            pattern.layout().outputs().forEach(output -> add(awaiting, output.resource(), -output.amount()));
            return false;
        }
        inputs.forEach(input -> add(held, input.resource(), -input.amount()));
        iterationsToSend--;
        return true;
    }

    private static void add(Map<ResourceKey, Long> map, ResourceKey key, long delta) {
        if (map.merge(key, delta, Long::sum) <= 0) {
            map.remove(key);
        }
    }

    @Override
    public void cancel() {
        if (state != TaskState.COMPLETED) {
            state = TaskState.RETURNING_INTERNAL_STORAGE;
        }
    }

    @Override
    public long receive(ResourceKey resource, long amount) {
        long taken = state == TaskState.RUNNING ? Math.min(amount, awaiting.getOrDefault(resource, 0L)) : 0;
        add(awaiting, resource, -taken);
        return taken;
    }

    @Override
    public TaskStatus getStatus() {
        long perIteration = pattern.layout().outputs().stream().mapToLong(ResourceAmount::amount).sum();
        long remaining = iterationsToSend * perIteration + awaiting.values().stream().mapToLong(Long::longValue).sum();
        List<TaskStatus.Item> items = new ArrayList<>();
        held.forEach((key, value) -> items.add(new TaskStatus.Item(key, value, 0)));
        awaiting.forEach((key, value) -> items.add(new TaskStatus.Item(key, 0, value)));
        double done = state == TaskState.COMPLETED ? 1 : 1 - (double) remaining / (originalIterations * perIteration);
        return new TaskStatus(info, state, items, done);
    }
}
