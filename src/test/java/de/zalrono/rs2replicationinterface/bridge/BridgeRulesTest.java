/*
 * Checks the bridge's rules one at a time. The sink accepts exactly one unit's matter for the
 * pattern, only during a task step and only within the planned amount. A gated task ignores
 * non-positive authorizations and caps them at its total. Refunds return what fits and defer the
 * rest, and decoding deferred cancellations sums duplicate entries and drops bad ones. Task scopes
 * must close innermost first, a throwing listener does not silence the others, and disintegrator
 * input alternates between machines while simulated results hold for a tick.
 */
package de.zalrono.rs2replicationinterface.bridge;

import static de.zalrono.rs2replicationinterface.bridge.TestWorld.INTERFACE;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.MACHINE;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.PIPE;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.item;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.matter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.buuz135.replication.ReplicationMod;
import com.buuz135.replication.api.task.IReplicationTask;
import com.buuz135.replication.block.tile.DisintegratorBlockEntity;
import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.task.ExternalPatternSink;
import com.refinedmods.refinedstorage.api.autocrafting.task.Task;
import com.refinedmods.refinedstorage.api.autocrafting.task.TaskId;
import com.refinedmods.refinedstorage.api.autocrafting.task.TaskImpl;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class BridgeRulesTest {
    /**
     * The metallic matter id, used as the key in refund and decode maps.
     */
    private static final ResourceLocation METALLIC = matter("metallic").matterTypeId();

    private final TestWorld world = new TestWorld();

    /**
     * Adds the iron pattern and returns the first pattern the network lists.
     */
    private Pattern ironPattern() {
        world.addIronPattern();
        return world.autocrafting().getPatterns().iterator().next();
    }

    @Test
    void callbacksMustBringOneUnitsMatterWithinThePlan() {
        final Pattern pattern = ironPattern();
        // A task for 2 ingots sets the plan, so at most two units may be pushed for it.
        final Task task = new TaskImpl(pattern, item(Items.IRON_INGOT), 2);
        final ReplicationAutocraftingSink sink = new ReplicationAutocraftingSink(world.bridge);
        final List<ResourceAmount> unit = List.of(new ResourceAmount(matter("metallic"), 9));
        // Outside a Refined Storage task step there is no task to tie the matter to.
        assertEquals(ExternalPatternSink.Result.REJECTED, sink.accept(pattern, unit, Action.SIMULATE));
        try (RsTaskContext.Scope ignored = RsTaskContext.enter(task)) {
            // 8 metallic is one short of the 9 a unit needs, so it is refused.
            assertEquals(ExternalPatternSink.Result.REJECTED,
                    sink.accept(pattern, List.of(new ResourceAmount(matter("metallic"), 8)), Action.SIMULATE));
            // A push that the Interface cannot record is refused, so Refined Storage keeps the matter.
            assertEquals(ExternalPatternSink.Result.REJECTED,
                    sink.accept(pattern, List.of(new ResourceAmount(matter("metallic"), 8)), Action.EXECUTE));
            // A unit's matter together with any other resource is refused as well.
            assertEquals(ExternalPatternSink.Result.REJECTED, sink.accept(pattern,
                    List.of(new ResourceAmount(matter("metallic"), 9), new ResourceAmount(item(Items.DIRT), 1)), Action.SIMULATE));
            assertEquals(ExternalPatternSink.Result.ACCEPTED, sink.accept(pattern, unit, Action.SIMULATE));
            // A simulated accept creates no replication task.
            assertTrue(world.replicationTasks().isEmpty());
            // Each executed accept records one unit; the two together fill the plan of 2.
            assertEquals(ExternalPatternSink.Result.ACCEPTED, sink.accept(pattern, unit, Action.EXECUTE));
            assertEquals(ExternalPatternSink.Result.ACCEPTED, sink.accept(pattern, unit, Action.EXECUTE));
            // A third unit would pass the planned 2, so even a simulation is refused.
            assertEquals(ExternalPatternSink.Result.REJECTED, sink.accept(pattern, unit, Action.SIMULATE));
        }
        final GatedReplicationTask gated = (GatedReplicationTask) world.replicationTasks().values().iterator().next();
        assertEquals(2, gated.getAuthorizedAmount());
        // A queued bundle that does not match the output's matter is not handed out.
        assertNull(world.bridge.claimMatterBundle(gated.getUuid(), new ItemStack(Items.DIAMOND)));
        // The matching ingot claims the first queued bundle, which holds the 9 metallic pushed for
        // one unit.
        assertEquals(9.0, world.bridge.claimMatterBundle(gated.getUuid(), new ItemStack(Items.IRON_INGOT)).getFirst().getAmount());
    }

    @Test
    void authorizationIgnoresNonPositiveUnitsAndStopsAtTheTotal() {
        // A task for 3 units that starts with none authorized.
        final GatedReplicationTask task = new GatedReplicationTask(
                new ItemStack(Items.IRON_INGOT), 3, IReplicationTask.Mode.MULTIPLE, INTERFACE, false, 0);
        task.authorizeUnits(0);
        task.authorizeUnits(-2);
        // After the 0 and -2 calls nothing is authorized, so no replicator may take the task.
        assertFalse(task.canAcceptReplicator(MACHINE, 4));
        task.authorizeUnits(1);
        assertTrue(task.canAcceptReplicator(MACHINE, 4));
        task.acceptReplicator(MACHINE);
        // The one authorized unit already has a replicator, so a second one at another position is
        // refused.
        assertFalse(task.canAcceptReplicator(MACHINE.relative(Direction.UP), 4));
        task.authorizeUnits(10);
        // 1 + 10 would be 11, but authorization stops at the total of 3.
        assertEquals(3, task.getAuthorizedAmount());
    }

    @Test
    void refundsKeepWhatDoesNotFitAndDecodingSkipsBadEntries() {
        // Filling the disk to 60 below its capacity leaves room for exactly 60 units.
        world.insert(matter("earth"), 262_144L - 60L);
        final UUID taskId = UUID.randomUUID();
        final ReplicationCancellationSupport.RefundResult result = ReplicationCancellationSupport.refund(
                new ReplicationCancellationSupport.DeferredCancellation(taskId, Map.of(METALLIC, 100L)), world.root());
        // Of the 100 metallic, 60 fit, so the remaining 40 stay deferred and the refund is not
        // complete.
        assertEquals(60L, result.refunded());
        assertFalse(result.complete());
        assertEquals(Map.of(METALLIC, 40L), result.deferred().matter());

        final ListTag amounts = new ListTag();
        // The two metallic entries sum to 5 + 7 = 12, while the unparsable id and the negative
        // amount are dropped.
        for (final String[] entry : new String[][] {{"replication:metallic", "5"}, {"replication:metallic", "7"},
                {"not a location", "3"}, {"replication:earth", "-1"}}) {
            final CompoundTag amount = new CompoundTag();
            amount.putString("Matter", entry[0]);
            amount.putLong("Amount", Long.parseLong(entry[1]));
            amounts.add(amount);
        }
        final CompoundTag cancellation = new CompoundTag();
        cancellation.putUUID("Task", taskId);
        cancellation.put("Amounts", amounts);
        final ListTag deferred = new ListTag();
        // An empty compound with no task id is skipped, so only one cancellation decodes.
        deferred.add(new CompoundTag());
        deferred.add(cancellation);
        final var decoded = ReplicationCancellationSupport.decodeDeferred(deferred);
        assertEquals(1, decoded.size());
        assertEquals(Map.of(METALLIC, 12L), decoded.get(taskId).matter());
    }

    @Test
    void taskContextScopesCloseInOrderAndListenersFailAlone() {
        final Pattern pattern = ironPattern();
        final Task outer = new TaskImpl(pattern, item(Items.IRON_INGOT), 1);
        final Task inner = new TaskImpl(pattern, item(Items.IRON_INGOT), 1);
        final RsTaskContext.Scope outerScope = RsTaskContext.enter(outer);
        // The inner scope is left open on purpose, so that closing the outer scope happens out of
        // order.
        RsTaskContext.enter(inner);
        assertSame(inner, RsTaskContext.currentTask().orElseThrow());
        // Closing the outer scope while the inner one is open throws, yet the next assertion shows
        // no task is current afterwards.
        assertThrows(IllegalStateException.class, outerScope::close);
        assertTrue(RsTaskContext.currentTask().isEmpty());

        final List<TaskId> told = new ArrayList<>();
        final RsTaskContext.Listener failing = new RsTaskContext.Listener() {
            @Override
            public void taskTerminal(final TaskId taskId, final boolean failed) {
                throw new IllegalStateException("listener failure");
            }
        };
        final RsTaskContext.Listener recording = new RsTaskContext.Listener() {
            @Override
            public void taskTerminal(final TaskId taskId, final boolean failed) {
                told.add(taskId);
            }
        };
        // Both registrations are closed when the try block ends, which removes the listeners
        // again.
        try (RsTaskContext.Registration first = RsTaskContext.addListener(failing);
             RsTaskContext.Registration second = RsTaskContext.addListener(recording)) {
            // The failing listener's exception neither escapes notifyTerminal nor keeps the
            // recording listener from being told.
            RsTaskContext.notifyTerminal(outer, false);
        }
        assertEquals(List.of(outer.getId()), told);
    }

    private static int held(final DisintegratorBlockEntity disintegrator) {
        // Sums the item counts over every slot of the disintegrator's input.
        int count = 0;
        for (int slot = 0; slot < disintegrator.getInput().getSlots(); slot++) {
            count += disintegrator.getInput().getStackInSlot(slot).getCount();
        }
        return count;
    }

    @Test
    void disintegratorInputGoesRoundRobinAndSimulationsHoldForATick() {
        final DisintegratorBlockEntity first = (DisintegratorBlockEntity) world.host.place(MACHINE, ReplicationMod.DISINTEGRATOR.get());
        // A second disintegrator above the pipe, so the bridge can reach two machines.
        final DisintegratorBlockEntity second = (DisintegratorBlockEntity) world.host.place(PIPE.relative(Direction.UP), ReplicationMod.DISINTEGRATOR.get());
        final ItemStack dirt = new ItemStack(Items.DIRT);
        // Two executed inserts go one to each machine, so each then holds 1.
        assertTrue(world.bridge.acceptDisintegratorInput(dirt, false));
        assertTrue(world.bridge.acceptDisintegratorInput(dirt, false));
        assertEquals(1, held(first));
        assertEquals(1, held(second));

        // Filling every input slot with 64 dirt leaves neither machine any room.
        for (final ItemStackHandler input : List.of(first.getInput(), second.getInput())) {
            for (int slot = 0; slot < input.getSlots(); slot++) {
                input.insertItem(slot, new ItemStack(Items.DIRT, 64), false);
            }
        }
        assertFalse(world.bridge.acceptDisintegratorInput(dirt, true));
        first.getInput().extractItem(0, 64, false);
        // Slot 0 of the first machine is now empty, yet the simulated accept still fails because
        // the earlier simulated result holds until a tick passes.
        assertFalse(world.bridge.acceptDisintegratorInput(dirt, true));
        world.host.tick();
        // After the tick the freed room is seen, and the simulated accept succeeds.
        assertTrue(world.bridge.acceptDisintegratorInput(dirt, true));
    }
}
