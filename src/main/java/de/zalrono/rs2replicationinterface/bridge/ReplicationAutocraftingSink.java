/*
 * Adapts Refined Storage's external pattern sink to the replication interface block entity. The
 * collection-only accept never handles input, and all work happens in the pattern-aware accept. A
 * single item sent under a registered disintegrator pattern goes to the disintegrator input. Any
 * other input is treated as a replication callback for the autocrafting task found in
 * RsTaskContext. For that path a simulation only checks the block entity, while an execute records
 * the input through commitReplicationCallback.
 */
package de.zalrono.rs2replicationinterface.bridge;

import com.buuz135.replication.network.MatterNetwork;
import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.task.ExternalPatternSink;
import com.refinedmods.refinedstorage.api.autocrafting.task.Task;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.autocrafting.PatternProviderExternalPatternSink;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.level.ServerLevel;

public final class ReplicationAutocraftingSink implements PatternProviderExternalPatternSink {
    /**
     * A static atomic counter shared by every sink, giving each replication callback a distinct
     * number in the logs.
     */
    private static final AtomicLong CALLBACK_SEQUENCE = new AtomicLong();
    private final ReplicationInterfaceBlockEntity bridge;

    public ReplicationAutocraftingSink(final ReplicationInterfaceBlockEntity bridge) {
        this.bridge = bridge;
    }

    @Override
    public ExternalPatternSink.Result accept(final Collection<ResourceAmount> resources, final Action action) {
        return ExternalPatternSink.Result.SKIPPED;
    }

    ExternalPatternSink.Result accept(
            final Pattern pattern,
            final Collection<ResourceAmount> resources,
            final Action action
    ) {
        MatterNetwork network = bridge.getMatterNetwork();
        // Without a matter network or a server level, the input is skipped rather than rejected.
        if (network == null || !(bridge.getLevel() instanceof ServerLevel)) {
            RS2ReplicationInterface.LOGGER.warn("RS external sink skipped: matter network={}, level={}", network, bridge.getLevel());
            return ExternalPatternSink.Result.SKIPPED;
        }

        // A lone item resource takes the disintegrator path, and the item is passed on as a
        // one-item stack. Items under an unregistered pattern are skipped.
        if (resources.size() == 1 && resources.iterator().next().resource() instanceof ItemResource itemResource) {
            if (!bridge.isRegisteredDisintegratorPattern(pattern)) {
                return ExternalPatternSink.Result.SKIPPED;
            }
            return bridge.acceptDisintegratorInput(itemResource.toItemStack(1L), action == Action.SIMULATE)
                    ? ExternalPatternSink.Result.ACCEPTED
                    : ExternalPatternSink.Result.REJECTED;
        }

        // A number is drawn only for replication callbacks, not for disintegrator input.
        long callbackId = CALLBACK_SEQUENCE.incrementAndGet();
        RS2ReplicationInterface.debugLog(
                "AUTOCRAFT callback #{} START: action={}, resourceCount={}, resources={}",
                callbackId,
                action,
                resources.size(),
                resources
        );

        // The Refined Storage task is read from the surrounding context instead of being passed
        // in, and without one the matter is rejected.
        Task task = RsTaskContext.currentTask().orElse(null);
        if (task == null) {
            RS2ReplicationInterface.LOGGER.warn("AUTOCRAFT callback #{} REJECTED: missing RS task context for pattern={}",
                    callbackId,
                    pattern.id());
            return ExternalPatternSink.Result.REJECTED;
        }

        if (action == Action.SIMULATE) {
            // A simulation only asks the block entity whether it could take the input, and records
            // nothing.
            if (!bridge.canAcceptReplicationCallback(task, pattern, resources)) {
                return ExternalPatternSink.Result.REJECTED;
            }
            RS2ReplicationInterface.debugLog(
                    "AUTOCRAFT callback #{} REPLICATION SIMULATION ACCEPTED: rsTask={}, pattern={}, resources={}",
                    callbackId,
                    task.getId(),
                    pattern.id(),
                    resources
            );
            return ExternalPatternSink.Result.ACCEPTED;
        }

        // The real insert commits the callback, which a preceding simulation has already cleared.
        // A failure here is logged as a warning and rejected.
        if (!bridge.commitReplicationCallback(task, pattern, resources)) {
            RS2ReplicationInterface.LOGGER.warn(
                    "AUTOCRAFT callback #{} invariant failure after accepted simulation: rsTask={}, pattern={}, resources={}",
                    callbackId,
                    task.getId(),
                    pattern.id(),
                    resources
            );
            // Nothing was recorded, so Refined Storage must keep the matter.
            return ExternalPatternSink.Result.REJECTED;
        }
        RS2ReplicationInterface.debugLog(
                "AUTOCRAFT callback #{} REPLICATION INPUT ACCEPTED: rsTask={}, pattern={}, resources={}",
                callbackId,
                task.getId(),
                pattern.id(),
                resources
        );
        return ExternalPatternSink.Result.ACCEPTED;
    }

}
