/*
 * Checks the client tooltip of a matter disk. The first hover only sends a request, and a later
 * hover shows the matter the server answered with. Cached contents go stale after a short wait,
 * and logging out drops them. The response codec refuses lists of more than 64 entries.
 * shownMetallic builds a two-line tooltip, posts the gather event and reads the metallic amount
 * back from a MatterTooltipComponent placed at index 1.
 */
package de.zalrono.rs2replicationinterface;

import static de.zalrono.rs2replicationinterface.bridge.TestWorld.matter;
import static de.zalrono.rs2replicationinterface.bridge.TestWorld.matterType;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.buuz135.replication.client.MatterTooltipComponent;
import com.mojang.datafixers.util.Either;

import de.zalrono.rs2replicationinterface.bridge.TestWorld;
import de.zalrono.rs2replicationinterface.matter.MatterResourceKey;
import de.zalrono.rs2replicationinterface.network.MatterDiskContentsPayloads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class DiskContentsTooltipTest {
    /**
     * The metallic matter the tooltip of the disk shows, or -1 when it shows none. The second
     * line stands for the mod name line that the tooltip places the matter before.
     */
    private static double shownMetallic(final ItemStack disk) {
        final List<Either<FormattedText, TooltipComponent>> lines = new ArrayList<>(List.of(
                Either.left(Component.literal("Matter Storage Disk")),
                Either.left(Component.literal("RS2 Replication Interface"))));
        NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(disk, lines));
        // The component is looked for at index 1, between the name line and the mod line. If that
        // line is still plain text, the result is -1.
        return lines.get(1).right()
                .map(component -> ((MatterTooltipComponent) component).getCompound().getValues().get(matterType("metallic")).getAmount())
                .orElse(-1.0);
    }

    @Test
    void hoveringADiskShowsTheMatterTheServerSends() {
        final TestWorld world = new TestWorld();
        world.insert(matter("metallic"), 90);
        final ItemStack disk = world.matterDisk;
        // The first gather finds no cached contents, so no component is shown yet; the answer to
        // its request is what lets the next gather show 90.
        assertTrue(world.host.tooltip(disk).stream().noneMatch(line -> line.right().isPresent()));
        assertEquals(90.0, shownMetallic(disk));
        world.host.logout();
        // After logout the cached contents are gone, and the tooltip falls back to plain text
        // lines.
        assertTrue(world.host.tooltip(disk).stream().noneMatch(line -> line.right().isPresent()));
    }

    @Test
    void freshContentsAreNotAskedAgainAndStaleOnesAre() throws InterruptedException {
        final TestWorld world = new TestWorld();
        world.insert(matter("metallic"), 90);
        final ItemStack disk = world.matterDisk;
        // The first hover only sends the request, so nothing is shown yet.
        assertEquals(-1.0, shownMetallic(disk));
        world.insert(matter("metallic"), 10);
        // The cached answer is still fresh, so the tooltip shows 90 rather than the new 100.
        assertEquals(90.0, shownMetallic(disk));
        // Waiting 300 ms makes the cached contents stale, so the next hover asks again.
        Thread.sleep(300);
        // The stale contents still show while the new request goes out.
        assertEquals(90.0, shownMetallic(disk));
        // The request sent by the previous hover has been answered, so the new total of 90 + 10 =
        // 100 shows.
        assertEquals(100.0, shownMetallic(disk));
    }

    @Test
    void theServerSendsAtMost64MatterEntries() {
        final TestWorld world = new TestWorld();
        for (int index = 0; index < 64; index++) {
            world.insert(new MatterResourceKey(ResourceLocation.fromNamespaceAndPath("other", "matter" + index)), 1);
        }
        world.insert(matter("metallic"), 5);
        final ItemStack disk = world.matterDisk;
        // This hover only sends the request for the disk's 65 matter kinds.
        shownMetallic(disk);
        // Metallic is not among the 64 entries the server sends, so the tooltip shows none of it.
        assertEquals(-1.0, shownMetallic(disk));

        final RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        // 65 entries is one more than MAX_ENTRIES.
        final var tooLong = new MatterDiskContentsPayloads.Response(UUID.randomUUID(),
                Collections.nCopies(65, new MatterDiskContentsPayloads.Entry(matter("metallic").matterTypeId(), 1)));
        // Either the encode or the decode may throw; the test only requires that the round trip
        // fails.
        assertThrows(RuntimeException.class, () -> {
            MatterDiskContentsPayloads.Response.STREAM_CODEC.encode(buffer, tooLong);
            MatterDiskContentsPayloads.Response.STREAM_CODEC.decode(buffer);
        });
    }
}
