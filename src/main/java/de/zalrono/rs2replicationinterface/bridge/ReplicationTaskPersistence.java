/*
 * Looks up Refined Storage's snapshot encode and decode methods by reflection once, when the class
 * initializes, and uses them to turn a TaskImpl into a CompoundTag and back. encode goes through
 * the task's snapshot. decode builds a new TaskImpl from the decoded snapshot.
 */
package de.zalrono.rs2replicationinterface.bridge;

import com.refinedmods.refinedstorage.api.autocrafting.task.TaskImpl;
import com.refinedmods.refinedstorage.api.autocrafting.task.TaskSnapshot;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;

/// Reflective access to Refined Storage's task snapshot persistence.
///
/// If the persistence methods cannot be found, an error is logged and task save/load returns `null`
/// instead of failing.
final class ReplicationTaskPersistence {
    private static final String PERSISTENCE_CLASS = "com.refinedmods.refinedstorage.common.autocrafting.autocrafter.TaskSnapshotPersistence";

    /**
     * Both stay null if the lookup failed, and then every encode or decode call returns null at
     * once without retrying the lookup.
     */
    private static final Method ENCODE;
    private static final Method DECODE;

    static {
        Method encode = null;
        Method decode = null;

        try {
            final var persistenceClass = Class.forName(PERSISTENCE_CLASS);
            encode = persistenceClass.getDeclaredMethod("encodeSnapshot", TaskSnapshot.class);
            decode = persistenceClass.getDeclaredMethod("decodeSnapshot", CompoundTag.class);
            // getDeclaredMethod also finds non-public methods, but invoking them needs
            // setAccessible first.
            encode.setAccessible(true);
            decode.setAccessible(true);
        } catch (final ReflectiveOperationException exception) {
            RS2ReplicationInterface.LOGGER.error("Unable to access Refined Storage task snapshot persistence", exception);
        }

        ENCODE = encode;
        DECODE = decode;
    }

    private ReplicationTaskPersistence() {
    }

    static CompoundTag encode(final TaskImpl task) {
        if (ENCODE == null) {
            return null;
        }

        try {
            // The receiver is null because the methods are invoked as static methods.
            return (CompoundTag) ENCODE.invoke(null, task.createSnapshot());
        } catch (final IllegalAccessException | InvocationTargetException exception) {
            RS2ReplicationInterface.LOGGER.error("Unable to save Refined Storage task", exception);
            return null;
        }
    }

    static TaskImpl decode(final CompoundTag tag) {
        if (DECODE == null) {
            return null;
        }

        try {
            // Unlike encode, this call also catches RuntimeException, so a ClassCastException from
            // a wrong return type or a throwing TaskImpl constructor also yields null.
            return new TaskImpl((TaskSnapshot) DECODE.invoke(null, tag));
        } catch (final IllegalAccessException | InvocationTargetException | RuntimeException exception) {
            // A corrupt or incompatible snapshot is logged and skipped.
            RS2ReplicationInterface.LOGGER.error("Unable to load Refined Storage task", exception);
            return null;
        }
    }
}
