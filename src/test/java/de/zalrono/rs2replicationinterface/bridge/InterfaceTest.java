/*
 * Tests the Replication Interface block entity in the world that TestWorld builds. The tests cover
 * joining both networks, the capabilities it exposes, its matter tanks and item handler moving
 * resources into and out of Refined Storage, holding patterns up to a full slot count, and
 * registering replication and disintegrator patterns for autocrafting. They also check the filter
 * menu and screen opened by using the block, and the panels its renderer draws. Every check reads
 * results back through the fixture's root storage, autocrafting component, host players or render
 * buffers.
 */
package de.zalrono.rs2replicationinterface.bridge;

import static de.zalrono.rs2replicationinterface.bridge.TestWorld.INTERFACE;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.PIPE;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.item;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.matter;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.matterType;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.buuz135.replication.api.matter_fluid.MatterStack;
import com.buuz135.replication.api.pattern.IMatterPatternModifier;
import com.buuz135.replication.api.pattern.MatterPattern;
import com.hrznstudio.titanium.block_network.NetworkManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.refinedmods.refinedstorage.api.autocrafting.Ingredient;
import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.PatternLayout;
import com.refinedmods.refinedstorage.api.autocrafting.PatternType;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.neoforge.RefinedStorageMod;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

import standin.client.RecordingBufferSource;

class InterfaceTest {
    /**
     * JUnit 5 creates a new instance of this class for each test method by default, so every test
     * runs against its own freshly built TestWorld and server level.
     */
    private final TestWorld world = new TestWorld();
    private final Level level = world.host.serverLevel();

    @Test
    void joinsBothNetworksAndOffersItsCapabilities() {
        final NetworkManager manager = NetworkManager.get(level);
        // The single tick in the TestWorld constructor is enough for the Interface to have a
        // matter network, and the pipe next to it must end up in the same Titanium block network.
        assertNotNull(world.bridge.getMatterNetwork());
        assertSame(manager.getElement(PIPE).getNetwork(), manager.getElement(INTERFACE).getNetwork());
        // Refined Storage reaches the Interface through the container-provider capability, queried
        // here on the UP face, and must get the same containers the block entity exposes; the item
        // handler capability, asked with a null side, must be the very same object.
        assertEquals(world.bridge.getContainerProvider().getContainers(), level.getCapability(
                RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability(), INTERFACE, Direction.UP).getContainers());
        assertSame(world.bridge.getItemHandler(), level.getCapability(Capabilities.ItemHandler.BLOCK, INTERFACE, null));
    }

    @Test
    void matterTanksMoveMatterOutOfAndIntoRefinedStorage() {
        world.insert(matter("metallic"), 100);
        final MatterStorageTank tank = world.bridge.getTanks().stream()
                .filter(candidate -> candidate.getMatter().getMatterType() == matterType("metallic"))
                .findFirst().orElseThrow();
        // Simulated calls report results without touching storage. A drain of 40 gives 40, and a
        // fill of 2.3 reports 3.0 because a fractional amount counts as the next whole unit. The
        // root still holds 100 afterwards.
        assertEquals(40.0, tank.drain(40, IFluidHandler.FluidAction.SIMULATE).getAmount());
        assertEquals(3.0, tank.fill(new MatterStack(matterType("metallic"), 2.3), IFluidHandler.FluidAction.SIMULATE));
        assertEquals(100L, world.root().get(matter("metallic")));
        // Executed, the same calls move matter: 100 − 40 + 3 = 63 units remain in Refined Storage.
        assertEquals(40.0, tank.drain(40, IFluidHandler.FluidAction.EXECUTE).getAmount());
        assertEquals(3.0, tank.fill(new MatterStack(matterType("metallic"), 2.3), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(63L, world.root().get(matter("metallic")));
        // Asking this metallic tank for earth yields an empty stack and drains nothing.
        assertTrue(tank.drain(new MatterStack(matterType("earth"), 5), IFluidHandler.FluidAction.EXECUTE).isEmpty());
    }

    @Test
    void itemsOfferedToTheInterfaceLandInRefinedStorage() {
        // Items given to slot 0 of the handler go straight into Refined Storage; all 64 ingots are
        // accepted, so the remainder is empty.
        assertTrue(world.bridge.getItemHandler().insertItem(0, new ItemStack(Items.IRON_INGOT, 64), false).isEmpty());
        assertEquals(64L, world.root().get(item(Items.IRON_INGOT)));
        // With 64 iron and 930 dirt the 1k item disk holds 994 of 1000. Only 6 of the next 10
        // ingots fit, 4 come back, and iron rises to 70.
        world.insert(item(Items.DIRT), 930);
        assertEquals(4, world.bridge.getItemHandler().insertItem(0, new ItemStack(Items.IRON_INGOT, 10), false).getCount());
        assertEquals(70L, world.root().get(item(Items.IRON_INGOT)));
    }

    @Test
    void holdsReplicationPatterns() {
        final ItemStack iron = new ItemStack(Items.IRON_INGOT);
        // Adding the same item three times keeps one pattern, the first one returned. Its
        // completion becomes 1.0 and the later 0.25 does not lower it.
        final MatterPattern pattern = world.bridge.addPattern(level, world.bridge, iron, 0.5F).pattern();
        world.bridge.addPattern(level, world.bridge, iron, 1.0F);
        world.bridge.addPattern(level, world.bridge, iron, 0.25F);
        assertEquals(List.of(pattern), world.bridge.getPatterns(level, world.bridge));
        assertEquals(1.0F, pattern.getCompletion());
        world.bridge.removePattern(level, world.bridge, iron);
        assertTrue(world.bridge.getPatterns(level, world.bridge).isEmpty());

        IMatterPatternModifier.ModifierAction added = null;
        // Each dirt stack gets a random storage reference component, so the stacks differ and each
        // takes its own pattern slot instead of merging into one pattern.
        for (int index = 0; index < world.bridge.getPatternSlots(world.bridge); index++) {
            final ItemStack distinct = new ItemStack(Items.DIRT);
            distinct.set(RefinedStorageMod.STORAGE_REFERENCE.get(), UUID.randomUUID());
            added = world.bridge.addPattern(level, world.bridge, distinct, 1.0F);
            // full() turns true on the add that takes the last of the 256 slots, index 255, and
            // not before.
            assertEquals(index == 255, added.full());
        }
        // Once every slot is used, a new item is refused with full() and the count stays at 256.
        assertTrue(world.bridge.addPattern(level, world.bridge, iron, 1.0F).full());
        assertEquals(256, world.bridge.getPatterns(level, world.bridge).size());
    }

    @Test
    void registersReplicationAndDisintegratorPatterns() {
        // A second Interface above the pipe shares its matter network, so its diamond pattern
        // should also reach the bridge's Refined Storage network.
        final ReplicationInterfaceBlockEntity chipSupplier = (ReplicationInterfaceBlockEntity)
                world.host.place(PIPE.relative(Direction.UP), RS2ReplicationInterface.REPLICATION_INTERFACE_BLOCK.get());
        world.bridge.addPattern(level, world.bridge, new ItemStack(Items.IRON_INGOT), 1.0F);
        // This stick pattern is only half complete and does not appear in the expected set below.
        world.bridge.addPattern(level, world.bridge, new ItemStack(Items.STICK), 0.5F);
        chipSupplier.addPattern(level, chipSupplier, new ItemStack(Items.DIAMOND), 1.0F);
        // Filter slots name the disintegrator sources; each expected disintegrator pattern turns
        // one item into a single matter type.
        world.bridge.getMatterFilter().setStackInSlot(0, new ItemStack(Items.DIRT));
        world.bridge.getMatterFilter().setStackInSlot(1, new ItemStack(Items.DIAMOND));
        // Earth comes from the most of it per item that Refined Storage holds: dirt, not diamond.
        world.insert(item(Items.DIRT), 1);
        // Patterns are compared only after refreshPatterns has ticked through the next 20-tick
        // refresh.
        world.refreshPatterns();

        // Replication patterns are external layouts that take matter and give one item;
        // disintegrator patterns take one item and give matter, with no byproducts.
        assertEquals(Set.of(
                        PatternLayout.external(List.of(new Ingredient(9, List.of(matter("metallic")))),
                                List.of(new ResourceAmount(item(Items.IRON_INGOT), 1))),
                        PatternLayout.external(List.of(new Ingredient(9, List.of(matter("precious"))), new Ingredient(2, List.of(matter("earth")))),
                                List.of(new ResourceAmount(item(Items.DIAMOND), 1))),
                        new PatternLayout(List.of(new Ingredient(1, List.of(item(Items.DIRT)))),
                                List.of(new ResourceAmount(matter("earth"), 1)), List.of(), PatternType.EXTERNAL),
                        new PatternLayout(List.of(new Ingredient(1, List.of(item(Items.DIAMOND)))),
                                List.of(new ResourceAmount(matter("precious"), 9)), List.of(), PatternType.EXTERNAL)),
                world.autocrafting().getPatterns().stream().map(Pattern::layout).collect(Collectors.toSet()));
    }

    @Test
    void rightClickOpensTheMatterFilter() {
        // Using the block must open the filter menu on both server and client and show the
        // matching screen.
        world.host.use(INTERFACE);
        final MatterFilterMenu menu = assertInstanceOf(MatterFilterMenu.class, world.host.serverPlayer().containerMenu);
        assertInstanceOf(MatterFilterMenu.class, world.host.clientPlayer().containerMenu);
        final MatterFilterScreen screen = assertInstanceOf(MatterFilterScreen.class, Minecraft.getInstance().screen);

        // Clicking filter slot 0 with 5 iron keeps all 5 on the cursor and puts a single copy into
        // the filter.
        menu.setCarried(new ItemStack(Items.IRON_INGOT, 5));
        menu.clicked(0, 0, ClickType.PICKUP, world.host.serverPlayer());
        assertEquals(5, menu.getCarried().getCount());
        // A barrier clicked into slot 1 is not taken, so that slot stays empty.
        menu.setCarried(new ItemStack(Items.BARRIER));
        menu.clicked(1, 0, ClickType.PICKUP, world.host.serverPlayer());
        assertEquals(1, world.bridge.getMatterFilter().getStackInSlot(0).getCount());
        assertTrue(world.bridge.getMatterFilter().getStackInSlot(1).isEmpty());
        // A double-click in the player's inventory leaves the filter's iron copy where it is.
        menu.setCarried(new ItemStack(Items.IRON_INGOT, 5));
        // Slot 9 is in the player's part of the menu. PICKUP_ALL there must not gather the
        // filter's ingot, so the cursor keeps 5 and slot 0 keeps 1.
        menu.clicked(9, 0, ClickType.PICKUP_ALL, world.host.serverPlayer());
        assertEquals(5, menu.getCarried().getCount());
        assertEquals(1, world.bridge.getMatterFilter().getStackInSlot(0).getCount());
        // The players stand 64 blocks below the Interface.
        assertFalse(menu.stillValid(world.host.serverPlayer()));
        // At (1.5, 63.0, 0.5) the player stands just under the Interface at (1, 64, 0), close
        // enough for the menu to stay valid.
        world.host.serverPlayer().setPos(1.5, 63.0, 0.5);
        assertTrue(menu.stillValid(world.host.serverPlayer()));

        final GuiGraphics graphics = new GuiGraphics(427, 240);
        screen.render(graphics, 0, 0, 0.0F);
        // The screen is centred: a hotbar slot's grey inside, and the "Disintegrator Sources" caption.
        final int left = (427 - 176) / 2;
        final int top = (240 - 147) / 2;
        // The hotbar's ninth slot starts 7 + 8 × 18 = 151 pixels into the panel, and +9 samples
        // its middle, so the pixel tested is (285, 180).
        assertEquals(0xFF8B8B8B, graphics.getPixel(left + 7 + 8 * 18 + 9, top + 125 + 9));
        // Point (134, 65) falls on the caption text.
        assertEquals(0xFF404040, graphics.getPixel(left + 9, top + 19));
    }

    @Test
    void rendererDrawsAPanelOnEveryFace() {
        final BlockEntityRenderer<ReplicationInterfaceBlockEntity> renderer =
                BlockEntityRenderers.create(RS2ReplicationInterface.REPLICATION_INTERFACE_BLOCK_ENTITY.get());
        final RecordingBufferSource buffers = new RecordingBufferSource();
        // One render call is expected to emit 24 vertices, four per face for six faces, in face
        // order.
        renderer.render(world.bridge, 0.0F, new PoseStack(), buffers, 0xF00030, 0);
        assertEquals(24, buffers.vertices().size());
        // Each panel lies 0.02 outside the block: even faces on the low side at −0.02, odd faces
        // on the high side at 1.02, chosen by face % 2.
        final float[] fixed = {-0.02F, 1.02F};
        for (int face = 0; face < 6; face++) {
            for (final RecordingBufferSource.Vertex vertex : buffers.vertices().subList(face * 4, face * 4 + 4)) {
                // Block light 3 and sky light 15 reach the lightmap as separate coordinates.
                assertEquals(0x30, vertex.uv2U);
                assertEquals(0xF0, vertex.uv2V);
                final float[] position = {vertex.x, vertex.y, vertex.z};
                // Faces 0/1 lie in z, 2/3 in x and 4/5 in y; the other two axes span 3/16..13/16.
                final int axis = face < 2 ? 2 : face < 4 ? 0 : 1;
                for (int other = 0; other < 3; other++) {
                    final float value = position[other];
                    // On the other two axes every corner must be at 3/16 or 13/16, a centred panel
                    // 10/16 wide; the failure message names the face and the vertex.
                    assertTrue(other == axis ? value == fixed[face % 2] : value == 3.0F / 16.0F || value == 13.0F / 16.0F,
                            "face " + face + ": " + vertex);
                }
            }
        }
    }
}
