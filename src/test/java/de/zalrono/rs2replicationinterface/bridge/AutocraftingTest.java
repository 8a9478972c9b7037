/*
 * Runs whole autocrafting flows through TestWorld, where the Interface at INTERFACE links a
 * Refined Storage network to a Replication machine at MACHINE. The flows are a replicator making
 * two iron ingots from stored metallic matter, a disintegrator turning a filtered item into
 * requested matter, cancellation refunds that wait while no disk is inserted, and a save and load
 * of running state. saved() serializes the bridge block entity on each call, so its lists show the
 * bookkeeping at that moment.
 */
package de.zalrono.rs2replicationinterface.bridge;

import static de.zalrono.rs2replicationinterface.bridge.TestWorld.INTERFACE;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.MACHINE;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.item;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.matter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.buuz135.replication.ReplicationMod;
import com.buuz135.replication.api.task.IReplicationTask;
import com.refinedmods.refinedstorage.api.autocrafting.task.TaskId;
import com.refinedmods.refinedstorage.api.storage.Actor;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;


import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class AutocraftingTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts from a fresh world.
     */
    private final TestWorld world = new TestWorld();

    /**
     * Registers the iron replication pattern, stores the matter for two irons and asks for them.
     */
    private TaskId requestTwoIron() {
        // 18 metallic is 2 × 9, one ingot's worth of matter for each of the two requested units.
        world.addIronPattern();
        world.insert(matter("metallic"), 18);
        final TaskId task = world.autocrafting().startTask(item(Items.IRON_INGOT), 2, Actor.EMPTY).orElseThrow();
        // One tick lets the new task take its first steps and push matter to the Interface.
        world.host.tick();
        return task;
    }

    private CompoundTag saved() {
        return world.bridge.saveWithoutMetadata(world.host.provider());
    }

    @Test
    void aReplicatorWorksOffTheRequestUnitByUnit() {
        world.host.place(MACHINE, ReplicationMod.REPLICATOR.get());
        requestTwoIron();
        // A single gated task stands for the whole request of two ingots.
        final GatedReplicationTask task = assertInstanceOf(GatedReplicationTask.class, world.replicationTasks().values().iterator().next());
        assertEquals(1, world.replicationTasks().size());
        assertEquals(2, task.getTotalAmount());
        // Both steps of the first tick pushed one unit's matter each.
        assertEquals(2, task.getAuthorizedAmount());
        // All 18 units of matter left the network during that first tick.
        assertEquals(0L, world.root().get(matter("metallic")));

        // Ticks until the bridge saves no tasks. By then both ingots are stored, and the
        // association and reservation lists are empty as well.
        world.tickUntil(() -> saved().getList("tasks", Tag.TAG_COMPOUND).isEmpty());
        assertEquals(2L, world.root().get(item(Items.IRON_INGOT)));
        assertTrue(world.replicationTasks().isEmpty());
        assertTrue(saved().getList("rs_task_associations", Tag.TAG_COMPOUND).isEmpty());
        assertTrue(saved().getList("pending_matter_reservations", Tag.TAG_COMPOUND).isEmpty());
    }

    @Test
    void aDisintegratorTurnsTheFilterItemIntoRequestedMatter() {
        world.host.place(MACHINE, ReplicationMod.DISINTEGRATOR.get());
        world.bridge.getMatterFilter().setStackInSlot(0, new ItemStack(Items.DIRT));
        world.insert(item(Items.DIRT), 1);
        world.refreshPatterns();
        world.autocrafting().startTask(matter("earth"), 1, Actor.EMPTY).orElseThrow();
        world.tickUntil(() -> saved().getList("tasks", Tag.TAG_COMPOUND).isEmpty());
        assertEquals(0L, world.root().get(item(Items.DIRT)));
        assertEquals(1L, world.root().get(matter("earth")));
    }

    @Test
    void cancellingRefundsTheMatterAndWaitsForRoomWhenNoneIsLeft() {
        final TaskId task = requestTwoIron();
        assertEquals(1, world.replicationTasks().size());
        // With the disk removed there is no room to refund into, so the cancellation is kept as
        // pending rather than dropped.
        world.drive.setDisk(0, ItemStack.EMPTY);
        world.autocrafting().cancel(task);
        world.host.tick();
        assertTrue(world.replicationTasks().isEmpty());
        assertEquals(1, saved().getList("pending_replication_cancellations", Tag.TAG_COMPOUND).size());

        // With the disk back, the next tick refunds all 18 units and clears the pending list.
        world.drive.setDisk(0, world.matterDisk);
        world.host.tick();
        assertEquals(18L, world.root().get(matter("metallic")));
        assertTrue(saved().getList("pending_replication_cancellations", Tag.TAG_COMPOUND).isEmpty());

        requestTwoIron();
        // requestTwoIron inserted another 18, so 36 stood in storage and the new task took 18 of
        // them.
        assertEquals(18L, world.root().get(matter("metallic")));
        // Breaking the Interface refunds the 18 reserved units at once, which brings the total
        // back to 36.
        world.host.breakBlock(INTERFACE);
        assertEquals(36L, world.root().get(matter("metallic")));
    }

    @Test
    void savingAndLoadingKeepsTheRunningWork() {
        world.bridge.getMatterFilter().setStackInSlot(0, new ItemStack(Items.DIRT));
        final TaskId first = requestTwoIron();
        // Only 10 of the 18 reserved units fit back when the first request is cancelled.
        world.insert(matter("earth"), 262_144L - 10L);
        // The refund returns 10 units and keeps the other 8 as a pending cancellation.
        world.autocrafting().cancel(first);
        world.host.tick();
        // A second request runs while that refund is still pending, so every saved list has
        // entries.
        world.autocrafting().startTask(item(Items.IRON_INGOT), 1, Actor.EMPTY).orElseThrow();
        world.host.tick();
        final CompoundTag before = saved();
        assertEquals(1, before.getList("tasks", Tag.TAG_COMPOUND).size());
        assertEquals(1, before.getList("rs_task_associations", Tag.TAG_COMPOUND).size());
        assertEquals(2, before.getList("pending_matter_reservations", Tag.TAG_COMPOUND).size());
        assertEquals(1, before.getList("pending_replication_cancellations", Tag.TAG_COMPOUND).size());

        final ReplicationInterfaceBlockEntity loaded = new ReplicationInterfaceBlockEntity(
                INTERFACE, RS2ReplicationInterface.REPLICATION_INTERFACE_BLOCK.get().defaultBlockState());
        loaded.loadWithComponents(before, world.host.provider());
        // Saving the loaded copy must give back the same tag, so the round trip loses or changes
        // no entry.
        assertEquals(before, loaded.saveWithoutMetadata(world.host.provider()));

        final GatedReplicationTask gated = (GatedReplicationTask) world.replicationTasks().values().iterator().next();
        // The copy starts from unrelated values; deserializing must overwrite both its authorized
        // count and its UUID.
        final GatedReplicationTask copy = new GatedReplicationTask(new ItemStack(Items.DIRT), 1, IReplicationTask.Mode.SINGLE, null, false, 0);
        copy.deserializeNBT(world.host.provider(), gated.serializeNBT(world.host.provider()));
        assertEquals(1, copy.getAuthorizedAmount());
        assertEquals(gated.getUuid(), copy.getUuid());
    }
}
