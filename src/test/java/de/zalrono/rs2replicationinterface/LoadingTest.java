/*
 * Boots the game once through GameHost and checks what the mod registers at startup. This covers
 * its items in creative-tab order, its block, block entity, menu, recipe serializer and tab, the
 * matter resource and storage types in the Refined Storage registries, and the matter pipe
 * connection rule. A second test checks that debugLog output follows the debug_logging key of the
 * common config file, which is reloaded after each write.
 */
package de.zalrono.rs2replicationinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.buuz135.replication.block.MatterPipeBlock;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.neoforge.RefinedStorageMod;

import de.zalrono.rs2replicationinterface.matter.MatterResourceType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

class LoadingTest {
    /**
     * Static, so the boot happens once when the class loads, and both tests share the same game
     * and run directory.
     */
    private static final GameHost HOST = GameHost.boot();

    private static ResourceLocation id(final String path) {
        return ResourceLocation.fromNamespaceAndPath(RS2ReplicationInterface.MODID, path);
    }

    @Test
    void bootRegistersTheContentAndMatter() {
        // The assertion compares whole lists, so the tab must show the six parts, then the six
        // sized disks, the creative disk and the Interface, in exactly this order.
        final List<String> tabOrder = List.of(
                "256k_matter_storage_part", "1024k_matter_storage_part", "4096k_matter_storage_part",
                "16384k_matter_storage_part", "65536k_matter_storage_part", "262144k_matter_storage_part",
                "256k_matter_storage_disk", "1024k_matter_storage_disk", "4096k_matter_storage_disk",
                "16384k_matter_storage_disk", "65536k_matter_storage_disk", "262144k_matter_storage_disk",
                "creative_matter_storage_disk", "replication_interface");
        assertEquals(tabOrder.stream().map(LoadingTest::id).toList(),
                RS2ReplicationInterface.CREATIVE_TAB.get().getDisplayItems().stream()
                        .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())).toList());
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id("replication_interface")));
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id("replication_interface")));
        assertTrue(BuiltInRegistries.MENU.containsKey(id("matter_filter")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id("matter_storage_disk_upgrade")));
        // The tab is registered under the id example_tab.
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(id("example_tab")));

        // assertSame checks that the registries hold the mod's own instances, not equal copies.
        assertSame(MatterResourceType.INSTANCE, RefinedStorageApi.INSTANCE.getResourceTypeRegistry().get(id("matter")).orElseThrow());
        assertSame(MatterResourceType.STORAGE_TYPE, RefinedStorageApi.INSTANCE.getStorageTypeRegistry().get(id("matter")).orElseThrow());

        // Matter pipes connect to the Interface but not to Refined Storage's disk drive, so the
        // connection rule is specific to the Interface block.
        assertTrue(connectsToPipes(RS2ReplicationInterface.REPLICATION_INTERFACE_BLOCK.get()));
        assertFalse(connectsToPipes(RefinedStorageMod.DISK_DRIVE.get()));
    }

    private static boolean connectsToPipes(final Block block) {
        // A block connects when any predicate in the pipe block's allowed-connection list accepts
        // it.
        return MatterPipeBlock.ALLOWED_CONNECTION_BLOCKS.stream().anyMatch(allowed -> allowed.test(block));
    }

    @Test
    void debugLoggingFollowsTheConfigFile() throws IOException {
        final Path config = HOST.runDir().resolve("config/rs2replicationinterface-common.toml");
        // System.err is swapped for a buffer so what debugLog prints can be searched. The finally
        // block puts the original stream back even if a write or a reload throws.
        final PrintStream original = System.err;
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Files.writeString(config, "debug_logging = true\n");
            // Reloading after each write makes the new flag value take effect before the next
            // debugLog call.
            HOST.reloadConfigs();
            RS2ReplicationInterface.debugLog("probe {}", "on");
            Files.writeString(config, "debug_logging = false\n");
            HOST.reloadConfigs();
            RS2ReplicationInterface.debugLog("probe {}", "off");
        } finally {
            System.setErr(original);
        }
        assertTrue(log.toString().contains("probe on"));
        assertFalse(log.toString().contains("probe off"));
    }
}
