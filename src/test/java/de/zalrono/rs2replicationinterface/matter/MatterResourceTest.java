/*
 * Tests the matter resource type on its own and together with disks and the grid. It covers a
 * matter key's NBT and network codecs and amount rounding, the matter disks' capacities, tier
 * upgrade by crafting and disassembly, and how a grid entry names, counts, extracts and draws
 * matter. The codec test only boots the host; the others build a TestWorld and read its root
 * storage.
 */
package de.zalrono.rs2replicationinterface.matter;

import static de.zalrono.rs2replicationinterface.bridge.TestWorld.item;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.matter;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.matterType;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.RefinedStorageClientApi;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.grid.GridView;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;
import de.zalrono.rs2replicationinterface.bridge.TestWorld;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

class MatterResourceTest {
    @Test
    void matterKeysSaveStreamAndNormalize() {
        GameHost.boot();
        final MatterResourceKey key = matter("metallic");
        final Tag saved = MatterResourceType.CODEC.encodeStart(NbtOps.INSTANCE, key).getOrThrow();
        // The saved form is a compound whose matter_type string is the matter type's id.
        assertEquals("replication:metallic", ((CompoundTag) saved).getString("matter_type"));
        assertEquals(key, MatterResourceType.NATIVE_CODEC.parse(NbtOps.INSTANCE, saved).getOrThrow());
        final RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        MatterResourceType.STREAM_CODEC.encode(buffer, key);
        assertEquals(key, MatterResourceType.STREAM_CODEC.decode(buffer));
        // NATIVE_CODEC accepts only matter keys; encoding an item key throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> MatterResourceType.NATIVE_CODEC.encodeStart(NbtOps.INSTANCE, item(Items.DIRT)));
        // Amounts round up to whole units, so 2.1 becomes 3, and a negative amount becomes 0.
        assertEquals(3L, MatterResourceType.INSTANCE.normalizeAmount(2.1));
        assertEquals(0L, MatterResourceType.INSTANCE.normalizeAmount(-0.5));
    }

    @Test
    void disksHoldTheirTierUpgradeWithTheirContentsAndComeApart() {
        final TestWorld world = new TestWorld();
        // The 256k disk holds 256 × 1024 = 262,144 matter, so only that much of 300,000 is
        // accepted; the item disk in slot 1 takes none.
        assertEquals(262_144L, world.insert(matter("metallic"), 300_000L));

        final ItemStack disk = world.matterDisk;
        // The disk is taken out of the drive before crafting, and the upgraded disk goes back into
        // slot 0.
        world.drive.setDisk(0, ItemStack.EMPTY);
        final ItemStack upgraded = world.host.craft(List.of(disk, new ItemStack(RS2ReplicationInterface.MATTER_STORAGE_PART_1024K.get())));
        assertSame(RS2ReplicationInterface.MATTER_STORAGE_DISK_1024K.get(), upgraded.getItem());
        world.drive.setDisk(0, upgraded);
        assertEquals(262_144L, world.root().get(matter("metallic")));
        // The upgraded disk takes 1,048,576 − 262,144 = 786,432 more of the 2,000,000 offered.
        assertEquals(1024L * 1024L - 262_144L, world.insert(matter("metallic"), 2_000_000L));

        world.drive.setDisk(2, new ItemStack(RS2ReplicationInterface.MATTER_STORAGE_DISK_CREATIVE.get()));
        // A creative disk in slot 2 accepts the full 2^40 earth.
        assertEquals(1L << 40, world.insert(matter("earth"), 1L << 40));

        final Item housing = com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getStorageHousing();
        // Disassembly yields the housing and the disk's own part, and a creative disk gives only
        // the housing; each list is in inventory slot order.
        assertEquals(List.of(housing, RS2ReplicationInterface.MATTER_STORAGE_PART_4096K.get()),
                disassemble(world, RS2ReplicationInterface.MATTER_STORAGE_DISK_4096K.get()));
        assertEquals(List.of(housing), disassemble(world, RS2ReplicationInterface.MATTER_STORAGE_DISK_CREATIVE.get()));
    }

    /**
     * The items a sneaking player holds after using an empty disk.
     */
    private static List<Item> disassemble(final TestWorld world, final Item disk) {
        world.host.resetWorld();
        final ServerPlayer player = world.host.serverPlayer();
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(disk));
        // The main hand is a slot of the player's inventory, so a disk still held after use would
        // appear in the list; the scan collects items in slot order.
        disk.use(world.host.serverLevel(), player, InteractionHand.MAIN_HAND);
        final List<Item> held = new ArrayList<>();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (!player.getInventory().getItem(slot).isEmpty()) {
                held.add(player.getInventory().getItem(slot).getItem());
            }
        }
        return held;
    }

    @Test
    void gridEntriesNameCountDrawAndExtractMatter() {
        final TestWorld world = new TestWorld();
        // The 150,000 metallic matter shows as 150K on the grid and as 150,000 in the tooltip.
        world.insert(matter("metallic"), 150_000L);
        final GridView view = new GridView(world.root());
        final GridResource entry = RefinedStorageApi.INSTANCE.getGridResource(matter("metallic")).orElseThrow();
        assertEquals("Metallic Matter", entry.getTooltip().getFirst().getString());
        assertEquals("Metallic Matter", RefinedStorageClientApi.INSTANCE.getResourceRendering(MatterResourceKey.class)
                .getDisplayName(matter("metallic")).getString());
        assertEquals("150K", entry.getDisplayedAmount(view));
        assertEquals("150,000", entry.getAmountInTooltip(view));
        // Extraction is allowed with an empty cursor, refused when dirt is carried, and refused
        // for ender matter, which storage does not hold here.
        assertTrue(entry.canExtract(ItemStack.EMPTY, view));
        assertFalse(entry.canExtract(new ItemStack(Items.DIRT), view));
        assertFalse(new MatterGridResource(matter("ender")).canExtract(ItemStack.EMPTY, view));

        final GuiGraphics graphics = new GuiGraphics(32, 16);
        entry.render(graphics, 0, 0);
        // A key whose type is not in the registry still renders, drawn at x 16, and its pixel must
        // match the fixed colour asserted below.
        new MatterGridResource(new MatterResourceKey(ResourceLocation.parse("other:plasma"))).render(graphics, 16, 0);
        final float[] color = matterType("metallic").getColor().get();
        final int icon = graphics.getPixel(8, 8);
        for (int channel = 0; channel < 3; channel++) {
            // The shift 16 − 8 × channel reads red, then green, then blue from the ARGB pixel.
            // Each must be within 1 of the registry colour × 255; for metallic red that is 0.74 ×
            // 255 ≈ 188.7.
            assertEquals(color[channel] * 255.0f, icon >> (16 - 8 * channel) & 0xFF, 1.0f);
        }
        assertEquals(0xFF59BFFF, graphics.getPixel(24, 8));
    }
}
