// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting.task;

import com.refinedmods.refinedstorage.api.autocrafting.*;
import com.refinedmods.refinedstorage.api.autocrafting.status.TaskStatus;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.*;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import java.util.*;

/**
 * Crafts amount of resource through one external pattern: each iteration takes the pattern's inputs from root
 * storage and hands them to a sink; the task completes when every iteration was sent and its outputs arrived.
 */
public class TaskImpl implements Task {
    private final TaskId id;
    private final ResourceKey resource;
    private final long amount;
    private final Pattern pattern;
    private final long originalIterations;
    private long iterationsToSend;
    private final Map<ResourceKey, Long> awaiting = new LinkedHashMap<>();
    private final Map<ResourceKey, Long> held = new LinkedHashMap<>();
    private TaskState state = TaskState.READY;

    public TaskImpl(Pattern pattern, ResourceKey resource, long amount) {
        long perIteration = pattern.layout().outputs().stream()
            .filter(output -> output.resource().equals(resource))
            .mapToLong(ResourceAmount::amount)
            .sum();
        if (perIteration <= 0 || amount <= 0) {
            throw new IllegalArgumentException("Pattern " + pattern.id() + " cannot make " + amount + " of " + resource);
        }
        this.id = TaskId.create();
        this.resource = resource;
        this.amount = amount;
        this.pattern = pattern;
        this.originalIterations = (amount + perIteration - 1) / perIteration;
        this.iterationsToSend = originalIterations;
    }

    public TaskImpl(TaskSnapshot snapshot) {
        var entry = snapshot.patterns().entrySet().iterator().next();
        var external = entry.getValue().externalPattern();
        this.id = snapshot.id();
        this.resource = snapshot.resource();
        this.amount = snapshot.amount();
        this.pattern = entry.getKey();
        this.originalIterations = external.originalIterationsToSendToSink();
        this.iterationsToSend = external.iterationsToSendToSink();
        this.awaiting.putAll(external.expectedOutputs());
        this.held.putAll(snapshot.internalStorage());
        this.state = snapshot.state();
    }

    public TaskSnapshot createSnapshot() {
        var external = new TaskSnapshot.ExternalPatternSnapshot(originalIterations, iterationsToSend,
            new LinkedHashMap<>(awaiting));
        return new TaskSnapshot(id, resource, amount, Map.of(pattern, new TaskSnapshot.PatternSnapshot(external)),
            new LinkedHashMap<>(held), state);
    }

    @Override
    public TaskId getId() {
        return id;
    }

    @Override
    public TaskState getState() {
        return state;
    }

    @Override
    public boolean step(RootStorage rootStorage, ExternalPatternSinkProvider sinkProvider,
                        StepBehavior stepBehavior, TaskListener listener) {
        if (state == TaskState.COMPLETED) {
            return false;
        }
        boolean changed = false;
        if (state == TaskState.READY) {
            state = TaskState.RUNNING;
            changed = true;
        }
        if (state == TaskState.RUNNING) {
            changed |= sendIterations(rootStorage, sinkProvider, stepBehavior);
        }
        if (state == TaskState.RETURNING_INTERNAL_STORAGE || (iterationsToSend == 0 && awaiting.isEmpty())) {
            changed |= returnHeld(rootStorage);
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

    private boolean sendIterations(RootStorage rootStorage, ExternalPatternSinkProvider sinkProvider,
                                   StepBehavior stepBehavior) {
        if (!stepBehavior.canStep(pattern)) {
            return false;
        }
        boolean sent = false;
        for (int i = 0; i < stepBehavior.getSteps(pattern) && iterationsToSend > 0; i++) {
            List<ResourceAmount> inputs = findInputs(rootStorage);
            ExternalPatternSink sink = inputs == null ? null : findSink(sinkProvider, inputs);
            if (sink == null || !take(rootStorage, inputs)) {
                break;
            }
            pattern.layout().outputs().forEach(output -> add(awaiting, output.resource(), output.amount()));
            if (sink.accept(pattern, inputs, Action.EXECUTE) != ExternalPatternSink.Result.ACCEPTED) {
                // The inputs stay held for the next try.
                pattern.layout().outputs().forEach(output -> add(awaiting, output.resource(), -output.amount()));
                break;
            }
            inputs.forEach(input -> add(held, input.resource(), -input.amount()));
            iterationsToSend--;
            sent = true;
        }
        return sent;
    }

    private List<ResourceAmount> findInputs(RootStorage rootStorage) {
        Map<ResourceKey, Long> chosen = new LinkedHashMap<>();
        for (Ingredient ingredient : pattern.layout().ingredients()) {
            ResourceKey pick = null;
            for (ResourceKey input : ingredient.inputs()) {
                long needed = chosen.getOrDefault(input, 0L) + ingredient.amount();
                if (held.getOrDefault(input, 0L) + rootStorage.get(input) >= needed) {
                    pick = input;
                    break;
                }
            }
            if (pick == null) {
                return null;
            }
            chosen.merge(pick, ingredient.amount(), Long::sum);
        }
        List<ResourceAmount> inputs = new ArrayList<>();
        chosen.forEach((key, value) -> inputs.add(new ResourceAmount(key, value)));
        return inputs;
    }

    private ExternalPatternSink findSink(ExternalPatternSinkProvider sinkProvider,
                                         List<ResourceAmount> inputs) {
        for (ExternalPatternSink sink : sinkProvider.getSinksByPattern(pattern)) {
            if (sink.accept(pattern, inputs, Action.SIMULATE) == ExternalPatternSink.Result.ACCEPTED) {
                return sink;
            }
        }
        return null;
    }

    /** Moves what the held resources lack from root storage into held. */
    private boolean take(RootStorage rootStorage, List<ResourceAmount> inputs) {
        for (ResourceAmount input : inputs) {
            long missing = input.amount() - held.getOrDefault(input.resource(), 0L);
            if (missing > 0) {
                add(held, input.resource(), rootStorage.extract(input.resource(), missing, Action.EXECUTE, Actor.EMPTY));
            }
            if (held.getOrDefault(input.resource(), 0L) < input.amount()) {
                return false;
            }
        }
        return true;
    }

    private boolean returnHeld(RootStorage rootStorage) {
        boolean returned = false;
        for (var entry : List.copyOf(held.entrySet())) {
            long inserted = rootStorage.insert(entry.getKey(), entry.getValue(), Action.EXECUTE, Actor.EMPTY);
            add(held, entry.getKey(), -inserted);
            returned |= inserted > 0;
        }
        return returned;
    }

    private static void add(Map<ResourceKey, Long> map, ResourceKey key, long delta) {
        long value = map.getOrDefault(key, 0L) + delta;
        if (value <= 0) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    @Override
    public void cancel() {
        if (state != TaskState.COMPLETED) {
            state = TaskState.RETURNING_INTERNAL_STORAGE;
        }
    }

    @Override
    public long receive(ResourceKey received, long receivedAmount) {
        if (state != TaskState.RUNNING) {
            return 0;
        }
        long taken = Math.min(receivedAmount, awaiting.getOrDefault(received, 0L));
        add(awaiting, received, -taken);
        return Math.max(0, taken);
    }

    @Override
    public TaskStatus getStatus() {
        long perIteration = pattern.layout().outputs().stream().mapToLong(ResourceAmount::amount).sum();
        long remaining = iterationsToSend * perIteration + awaiting.values().stream().mapToLong(Long::longValue).sum();
        double done = state == TaskState.COMPLETED
            ? 1
            : 1 - (double) remaining / ((double) originalIterations * perIteration);
        Set<ResourceKey> keys = new LinkedHashSet<>(held.keySet());
        keys.addAll(awaiting.keySet());
        List<TaskStatus.Item> items = keys.stream()
            .map(key -> new TaskStatus.Item(key, held.getOrDefault(key, 0L), awaiting.getOrDefault(key, 0L)))
            .toList();
        return new TaskStatus(new TaskStatus.TaskInfo(id, resource, amount), state, items, done);
    }
}
