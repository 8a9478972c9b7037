/*
 * Tracks a per-thread stack of the Refined Storage tasks being processed and passes task lifecycle
 * events to weakly held listeners. A caller pushes a task with enter and must close the returned
 * Scope in reverse order, for example with try-with-resources. currentTask reads the top of the
 * stack. The notify methods walk every registration, drop listeners that were collected, and log
 * any listener that throws.
 */
package de.zalrono.rs2replicationinterface.bridge;

import com.refinedmods.refinedstorage.api.autocrafting.task.Task;
import com.refinedmods.refinedstorage.api.autocrafting.task.TaskId;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Consumer;

/// Thread-local stack of the Refined Storage crafting tasks currently being processed, plus weakly
/// referenced listeners for RS task lifecycle events.
public final class RsTaskContext {
    /**
     * The deque is used as a stack. push adds at the head, and peek and poll read from the head,
     * so the innermost entered task is current.
     */
    private static final ThreadLocal<Deque<Task>> CURRENT = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * Keyed by a random UUID for each registration, so the same listener can be registered more
     * than once and each registration is removed on its own.
     */
    private static final ConcurrentMap<UUID, WeakReference<Listener>> LISTENERS = new ConcurrentHashMap<>();

    private RsTaskContext() {
    }

    public static Optional<Task> currentTask() {
        final var current = CURRENT.get();
        // peek returns null on an empty deque, which becomes Optional.empty().
        final var task = current.peek();
        if (task == null) {
            // Avoid retaining an empty ThreadLocal stack.
            CURRENT.remove();
        }
        return Optional.ofNullable(task);
    }

    public static Scope enter(final Task task) {
        CURRENT.get().push(task);
        return new Scope(task);
    }

    /// Registers a weakly referenced listener for RS task lifecycle events.
    ///
    /// Closing the returned registration removes the listener. Entries whose listener was garbage collected
    /// are dropped on the next notification.
    public static Registration addListener(final Listener listener) {
        final var registrationId = UUID.randomUUID();
        LISTENERS.put(registrationId, new WeakReference<>(listener));
        return new Registration(registrationId, listener);
    }

    public static void notifyCancelled(final Task task) {
        notifyListeners(listener -> listener.taskCancelled(task.getId()));
    }

    public static void notifyStepFailed(final Task task, final Throwable failure) {
        notifyListeners(listener -> listener.taskStepFailed(task.getId(), failure));
    }

    public static void notifyTerminal(final Task task, final boolean failed) {
        notifyListeners(listener -> listener.taskTerminal(task.getId(), failed));
    }

    private static void notifyListeners(final Consumer<Listener> notification) {
        // ConcurrentHashMap allows removal while forEach runs, so collected entries are dropped in
        // place. The two-argument remove deletes only if the entry still holds this same
        // reference.
        LISTENERS.forEach((registrationId, reference) -> {
            final var listener = reference.get();
            if (listener == null) {
                LISTENERS.remove(registrationId, reference);
                return;
            }
            try {
                notification.accept(listener);
            } catch (RuntimeException | Error exception) {
                // One failing listener must not stop the others from being notified.
                RS2ReplicationInterface.LOGGER.error("RS task lifecycle listener failed", exception);
            }
        });
    }

    public static final class Scope implements AutoCloseable {
        private final Task task;
        private boolean closed;

        private Scope(final Task task) {
            this.task = task;
        }

        @Override
        public void close() {
            // A second close does nothing, so closing a scope twice never pops another scope's
            // task.
            if (closed) {
                return;
            }
            closed = true;

            final var current = CURRENT.get();
            // poll is used instead of pop so that an empty stack gives null, which is then
            // reported as a mismatch instead of throwing NoSuchElementException.
            final var popped = current.poll();
            if (current.isEmpty()) {
                CURRENT.remove();
            }
            // Compared by identity. A mismatch means an inner scope was left open or scopes were
            // closed crosswise.
            if (popped != task) {
                // Reset the stack before reporting the mismatch.
                CURRENT.remove();
                throw new IllegalStateException("RS task context scopes closed out of order");
            }
        }
    }

    public interface Listener {
        default void taskCancelled(TaskId taskId) {
        }

        default void taskStepFailed(TaskId taskId, Throwable failure) {
        }

        default void taskTerminal(TaskId taskId, boolean failed) {
        }
    }

    public static final class Registration implements AutoCloseable {
        private final UUID registrationId;
        /**
         * This strong reference keeps the weakly registered listener reachable for as long as the
         * Registration is reachable. close drops it so the listener can be collected.
         */
        private Listener listener;

        private Registration(final UUID registrationId, final Listener listener) {
            this.registrationId = registrationId;
            this.listener = listener;
        }

        @Override
        public void close() {
            // Removes by id alone, so closing twice is harmless.
            LISTENERS.remove(registrationId);
            listener = null;
        }
    }
}
