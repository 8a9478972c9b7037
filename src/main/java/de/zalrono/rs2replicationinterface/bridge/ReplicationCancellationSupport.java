package de.zalrono.rs2replicationinterface.bridge;

import com.buuz135.replication.ReplicationRegistry;
import com.buuz135.replication.api.task.IReplicationTask;
import com.buuz135.replication.block.tile.ReplicatorBlockEntity;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;
import de.zalrono.rs2replicationinterface.matter.MatterResourceKey;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Refunds the matter stored on a Replication task into Refined Storage and clears the task's worker and matter state.
 * <p>
 * {@link #refund} records whatever could not be inserted in a {@link DeferredCancellation}, so the leftover can be
 * retried later and saved with {@link #encodeDeferred}.
 */
final class ReplicationCancellationSupport {
    private static final String TAG_TASK = "Task";
    private static final String TAG_AMOUNTS = "Amounts";
    private static final String TAG_MATTER = "Matter";
    private static final String TAG_AMOUNT = "Amount";

    private ReplicationCancellationSupport() {
    }

    /**
     * Cancels all Replication workers for a task and refunds the task's stored matter into the given storage.
     */
    static RefundResult cancelWorkersAndRefund(final IReplicationTask task, final Level level, final RootStorage storage) {
        // The task's matter is snapshotted and cleared before any insert, so on a partial refund
        // the leftover exists only in the returned deferred cancellation.
        return refund(detachWorkersAndSnapshot(task, level), storage);
    }

    /**
     * Snapshots the task's stored matter, cancels its loaded workers and clears the task's worker and matter state.
     */
    static DeferredCancellation detachWorkersAndSnapshot(final IReplicationTask task, final Level level) {
        // This must run before the stored matter is cleared below, or there would be nothing left
        // to refund.
        final var claimedMatter = snapshotStoredMatter(task);

        // Tell every loaded worker to abandon the job.
        for (final var replicatorPos : List.copyOf(task.getReplicatorsOnTask())) {
            // Worker positions are stored as packed longs.
            final var blockPos = BlockPos.of(replicatorPos);
            // Workers in unloaded chunks, or whose block is no longer a replicator, are not told
            // to cancel, but the clear below still detaches them from the task.
            if (!level.isLoaded(blockPos) || !(level.getBlockEntity(blockPos) instanceof ReplicatorBlockEntity replicator)) {
                continue;
            }

            replicator.cancelTask();
        }
        // The loop above runs over a copy, so changes to the live list during cancelTask do not
        // break it.
        task.getReplicatorsOnTask().clear();
        // Also clear the stored matter so it cannot be spent after it was refunded.
        task.getStoredMatterStack().clear();
        return new DeferredCancellation(task.getUuid(), claimedMatter);
    }

    /**
     * Inserts each matter entry with EXECUTE and keeps shortfalls and failed inserts as the
     * remaining liability. For example, requested 100 and inserted 60 gives refunded 60 and
     * remaining 40. Complete is true only when nothing remains.
     */
    static RefundResult refund(final DeferredCancellation cancellation, final RootStorage storage) {
        long refunded = 0;
        final var remaining = new LinkedHashMap<ResourceLocation, Long>();

        for (final var amount : cancellation.matter().entrySet()) {
            final long requested = amount.getValue();
            final long inserted;
            try {
                inserted = storage.insert(new MatterResourceKey(amount.getKey()), requested, Action.EXECUTE, Actor.EMPTY);
            } catch (final RuntimeException exception) {
                RS2ReplicationInterface.LOGGER.error("Unable to refund {} of matter {} for Replication task {}",
                        requested, amount.getKey(), cancellation.taskId(), exception);
                // A throwing insert keeps the whole requested amount for a later retry.
                remaining.put(amount.getKey(), requested);
                continue;
            }
            if (inserted > 0) {
                // Overflow throws ArithmeticException instead of wrapping.
                refunded = Math.addExact(refunded, inserted);
            }

            if (inserted < requested) {
                // Guard against a negative inserted amount so the remainder never exceeds the request.
                remaining.put(amount.getKey(), requested - Math.max(0L, inserted));
            }
        }

        return new RefundResult(refunded, new DeferredCancellation(cancellation.taskId(), remaining), remaining.isEmpty());
    }

    /**
     * Format: a list of compounds holding a Task UUID and an Amounts list of {Matter id string,
     * Amount long}. decodeDeferred reads the same layout.
     */
    static ListTag encodeDeferred(final Collection<DeferredCancellation> deferred) {
        final var tag = new ListTag();
        for (final var cancellation : deferred) {
            final var cancellationTag = new CompoundTag();
            cancellationTag.putUUID(TAG_TASK, cancellation.taskId());
            final var amounts = new ListTag();
            for (final var amount : cancellation.matter().entrySet()) {
                final var amountTag = new CompoundTag();
                amountTag.putString(TAG_MATTER, amount.getKey().toString());
                amountTag.putLong(TAG_AMOUNT, amount.getValue());
                amounts.add(amountTag);
            }
            cancellationTag.put(TAG_AMOUNTS, amounts);
            tag.add(cancellationTag);
        }
        return tag;
    }

    static Map<UUID, DeferredCancellation> decodeDeferred(final ListTag tag) {
        final var deferred = new LinkedHashMap<UUID, DeferredCancellation>();
        for (final var element : tag) {
            // Entries that are not compounds or have no task UUID are dropped.
            if (!(element instanceof final CompoundTag cancellationTag) || !cancellationTag.hasUUID(TAG_TASK)) {
                continue;
            }

            final var taskId = cancellationTag.getUUID(TAG_TASK);
            final var matter = new LinkedHashMap<ResourceLocation, Long>();
            for (final var amountElement : cancellationTag.getList(TAG_AMOUNTS, Tag.TAG_COMPOUND)) {
                // This cast holds because getList was asked for compound elements only.
                final var amountTag = (CompoundTag) amountElement;
                final var matterId = ResourceLocation.tryParse(amountTag.getString(TAG_MATTER));
                final long amount = amountTag.getLong(TAG_AMOUNT);
                // Skip unparsable ids and non-positive amounts instead of failing the whole load.
                if (matterId != null && amount > 0) {
                    // Duplicate entries are summed rather than overwritten.
                    matter.merge(matterId, amount, Math::addExact);
                }
            }
            // A later entry with the same task id replaces an earlier one. An entry with no valid
            // amounts still yields a cancellation with empty matter.
            deferred.put(taskId, new DeferredCancellation(taskId, matter));
        }
        return deferred;
    }

    private static Map<ResourceLocation, Long> snapshotStoredMatter(final IReplicationTask task) {
        final var matter = new LinkedHashMap<ResourceLocation, Long>();
        for (final var stacks : task.getStoredMatterStack().values()) {
            for (final var stack : stacks) {
                if (stack.isEmpty()) {
                    continue;
                }

                final var matterId = ReplicationRegistry.MATTER_TYPES_REGISTRY.getKey(stack.getMatterType());
                // Stacks whose matter type has no registry key are left out of the refund.
                if (matterId != null) {
                    // Round up fractional Replication amounts so an RS refund never loses matter to truncation.
                    matter.merge(matterId, (long) Math.ceil(stack.getAmount()), Math::addExact);
                }
            }
        }
        return matter;
    }

    record RefundResult(long refunded, DeferredCancellation deferred, boolean complete) {
    }

    /**
     * Outstanding refund liability for one cancelled Replication task.
     */
    record DeferredCancellation(UUID taskId, Map<ResourceLocation, Long> matter) {
        DeferredCancellation {
            // The map is copied and immutable, and null keys or values are rejected.
            matter = Map.copyOf(matter);
        }
    }
}
