/*
 * Builds the test fixture on a booted GameHost. The constructor resets the world, puts disks in
 * drive slots 0 and 1, places the Interface and then the pipe, and ticks once; only after that
 * tick is the Interface on a matter network. Static helpers build matter and item resource keys.
 * Instance helpers reach the Refined Storage network through the drive's first container, and the
 * tick helpers advance the game to the next pattern refresh or until a condition holds.
 */
package de.zalrono.rs2replicationinterface.bridge;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.buuz135.replication.ReplicationMod;
import com.buuz135.replication.ReplicationRegistry;
import com.buuz135.replication.api.IMatterType;
import com.buuz135.replication.api.task.IReplicationTask;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.autocrafting.AutocraftingNetworkComponent;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.storage.diskdrive.DiskDriveBlockEntity;
import com.refinedmods.refinedstorage.neoforge.RefinedStorageMod;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;
import de.zalrono.rs2replicationinterface.matter.MatterResourceKey;

import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import standin.host.GameHost;

/**
 * A fresh world as the tests' player builds it: a disk drive with a 256k matter disk and a 1k
 * item disk, the Replication Interface beside it, and a matter pipe beside the Interface, where a
 * replicator or disintegrator can go at MACHINE.
 */
public final class TestWorld {
    public static final BlockPos DRIVE = new BlockPos(0, 64, 0);
    public static final BlockPos INTERFACE = new BlockPos(1, 64, 0);
    public static final BlockPos PIPE = new BlockPos(2, 64, 0);
    public static final BlockPos MACHINE = new BlockPos(3, 64, 0);

    public final GameHost host = GameHost.boot();
    public final DiskDriveBlockEntity drive;
    public final ItemStack matterDisk = new ItemStack(RS2ReplicationInterface.MATTER_STORAGE_DISK_256K.get());
    public final ReplicationInterfaceBlockEntity bridge;

    public TestWorld() {
        host.resetWorld();
        drive = (DiskDriveBlockEntity) host.place(DRIVE, RefinedStorageMod.DISK_DRIVE.get());
        // Slot 0 takes the matter disk and slot 1 the 1k item disk; slot 2 stays free, and
        // MatterResourceTest puts a creative disk there.
        drive.setDisk(0, matterDisk);
        drive.setDisk(1, new ItemStack(RefinedStorageMod.STORAGE_DISK_1K.get()));
        bridge = (ReplicationInterfaceBlockEntity) host.place(INTERFACE, RS2ReplicationInterface.REPLICATION_INTERFACE_BLOCK.get());
        host.place(PIPE, ReplicationMod.MATTER_PIPE.get());
        // The Interface joins the matter network on its first tick.
        host.tick();
    }

    public static MatterResourceKey matter(final String path) {
        // Matter keys use the replication namespace, so matter("metallic") names
        // replication:metallic.
        return new MatterResourceKey(ResourceLocation.fromNamespaceAndPath("replication", path));
    }

    public static IMatterType matterType(final String path) {
        // Looks the type up in Replication's matter-type registry by the key's id.
        return ReplicationRegistry.MATTER_TYPES_REGISTRY.get(matter(path).matterTypeId());
    }

    public static ResourceKey item(final Item item) {
        // Goes through the Refined Storage item resource factory; if the factory gives an empty
        // Optional, orElseThrow throws NoSuchElementException.
        return RefinedStorageApi.INSTANCE.getItemResourceFactory().create(new ItemStack(item)).orElseThrow().resource();
    }

    public Network network() {
        // The network is read from the drive's first container, so it is the network the drive's
        // disks serve.
        return drive.getContainerProvider().getContainers().iterator().next().getNode().getNetwork();
    }

    public RootStorage root() {
        return network().getComponent(StorageNetworkComponent.class);
    }

    public AutocraftingNetworkComponent autocrafting() {
        return network().getComponent(AutocraftingNetworkComponent.class);
    }

    public Map<String, IReplicationTask> replicationTasks() {
        return bridge.getMatterNetwork().getTaskManager().getPendingTasks();
    }

    /**
     * Gives the Interface a complete iron replication pattern and lets it register the pattern.
     */
    public void addIronPattern() {
        bridge.addPattern(host.serverLevel(), bridge, new ItemStack(Items.IRON_INGOT), 1.0F);
        refreshPatterns();
    }

    public long insert(final ResourceKey resource, final long amount) {
        // Executes at once with an empty actor and returns the amount actually accepted, which is
        // less than asked once the disks are full.
        return root().insert(resource, amount, Action.EXECUTE, Actor.EMPTY);
    }

    /**
     * Ticks up to and including the next pattern refresh, which runs every 20 game ticks.
     */
    public void refreshPatterns() {
        // The do-while ticks at least once, so a call made when game time is already a multiple of
        // 20, say 40, runs on to 60 instead of returning at once.
        do {
            host.tick();
        } while (host.serverLevel().getGameTime() % 20L != 0L);
    }

    public void tickUntil(final BooleanSupplier done) {
        // The condition is checked before each tick and once more at the end. At most 200 ticks
        // run, and a condition never met fails the test with that message.
        for (int tick = 0; tick < 200 && !done.getAsBoolean(); tick++) {
            host.tick();
        }
        assertTrue(done.getAsBoolean(), "not reached within 200 ticks");
    }
}
