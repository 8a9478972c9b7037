/*
 * Client-side wiring for the replication interface and a live tooltip for matter storage disks.
 * The constructor and setup handlers register a config screen, Refined Storage rendering for
 * matter resources, the matter filter screen and the block entity renderer. When a disk tooltip is
 * gathered, the handler shows any cached matter contents for the disk's storage id. If the cached
 * data is stale, it asks the server for fresh contents, at most once per cooldown per disk. The
 * server's answer arrives through receiveMatterDiskContents, which refills the cache, and logging
 * out empties both maps.
 */
package de.zalrono.rs2replicationinterface;

import com.buuz135.replication.ReplicationRegistry;
import com.buuz135.replication.api.IMatterType;
import com.buuz135.replication.calculation.MatterCompound;
import com.buuz135.replication.calculation.MatterValue;
import com.buuz135.replication.client.MatterTooltipComponent;
import com.mojang.datafixers.util.Either;
import com.refinedmods.refinedstorage.common.api.RefinedStorageClientApi;
import com.refinedmods.refinedstorage.common.content.DataComponents;

import de.zalrono.rs2replicationinterface.bridge.MatterFilterScreen;
import de.zalrono.rs2replicationinterface.client.ReplicationInterfaceRenderer;
import de.zalrono.rs2replicationinterface.matter.MatterResourceKey;
import de.zalrono.rs2replicationinterface.matter.MatterResourceRendering;
import de.zalrono.rs2replicationinterface.matter.MatterStorageDiskItem;
import de.zalrono.rs2replicationinterface.network.MatterDiskContentsPayloads;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod(value = "rs2replicationinterface", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "rs2replicationinterface", value = Dist.CLIENT)
public class RS2ReplicationInterfaceClient {
    /**
     * Age after which a cached result is still shown but a fresh request is sent.
     */
    private static final long CACHE_TIME_MS = 250L;
    /**
     * Minimum gap between two requests for the same disk, so a tooltip redrawn every frame does
     * not flood the server.
     */
    private static final long REQUEST_COOLDOWN_MS = 250L;
    /**
     * Entries of either map older than this are dropped by cleanupCaches on each tooltip gather.
     */
    private static final long CACHE_RETENTION_MS = 30_000L;
    private static final int MAX_CACHE_ENTRIES = 256;
    /**
     * The true flag makes this map access-ordered, so each get or put moves the entry to the end,
     * and removeEldestEntry evicts the least recently used entry once the map holds more than 256.
     */
    private static final Map<UUID, CachedMatter> MATTER_CACHE = new LinkedHashMap<>(16, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<UUID, CachedMatter> eldest) {
            return size() > MAX_CACHE_ENTRIES;
        }
    };
    /**
     * Time of the last contents request per storage id, bounded the same way as the matter cache.
     */
    private static final Map<UUID, Long> REQUESTS = new LinkedHashMap<>(16, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<UUID, Long> eldest) {
            return size() > MAX_CACHE_ENTRIES;
        }
    };

    public RS2ReplicationInterfaceClient(IEventBus modEventBus, ModContainer container) {
        // Registers NeoForge's generic configuration screen as this mod's config screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onClientSetup(final FMLClientSetupEvent event) {
        // enqueueWork runs the registration on the main thread after the parallel setup phase, so
        // Refined Storage can draw MatterResourceKey resources in its screens.
        event.enqueueWork(() -> RefinedStorageClientApi.INSTANCE.registerResourceRendering(
                MatterResourceKey.class,
                MatterResourceRendering.INSTANCE
        ));
    }

    @SubscribeEvent
    static void registerMenuScreens(final RegisterMenuScreensEvent event) {
        event.register(
                RS2ReplicationInterface.MATTER_FILTER_MENU.get(),
                (menu, inventory, title) -> new MatterFilterScreen(menu, inventory, title)
        );
    }

    @SubscribeEvent
    static void registerBlockEntityRenderers(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                RS2ReplicationInterface.REPLICATION_INTERFACE_BLOCK_ENTITY.get(),
                ReplicationInterfaceRenderer::new
        );
    }

    @SubscribeEvent
    static void onGatherTooltip(final RenderTooltipEvent.GatherComponents event) {
        if (!(event.getItemStack().getItem() instanceof MatterStorageDiskItem)) {
            return;
        }

        // A disk with no storage reference component gets neither a tooltip line nor a request.
        final UUID storageId = event.getItemStack().get(DataComponents.INSTANCE.getStorageReference());
        if (storageId == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        // Stale entries are pruned before the lookup, so data older than the retention time is
        // never shown.
        cleanupCaches(now);
        final CachedMatter cached = MATTER_CACHE.get(storageId);
        // An empty compound adds no tooltip line, but it still counts as a cache hit when deciding
        // whether to refresh.
        if (cached != null && !cached.compound().getValues().isEmpty()) {
            final var storedMatterTooltip = Either.<FormattedText, TooltipComponent>right(
                    new MatterTooltipComponent(cached.compound())
            );
            // The matter component goes before the first line that is the mod name, mentions
            // matter values, or is already a non-text component, and otherwise at the end. For
            // example, with [name, "Stored: 10", "RS2 Replication Interface"] it is inserted at
            // index 2.
            int insertAt = event.getTooltipElements().size();
            for (int i = 0; i < event.getTooltipElements().size(); i++) {
                var element = event.getTooltipElements().get(i);
                String text = element.left()
                        .map(FormattedText::getString)
                        .orElse("")
                        .toLowerCase(Locale.ROOT);
                if (text.equals("rs2 replication interface")
                        || text.contains("matter values")
                        || element.right().isPresent()) {
                    insertAt = i;
                    break;
                }
            }
            event.getTooltipElements().add(insertAt, storedMatterTooltip);
        }

        // With data received at 1000 ms, a gather at 1200 returns early. At 1300 the data is
        // expired, but if the last request was at 1100 (200 < 250) it still waits, and it sends at
        // 1350. A disk never requested defaults to 0, so the cooldown check passes.
        final boolean cacheExpired = cached == null || now - cached.receivedAt() > CACHE_TIME_MS;
        if (!cacheExpired || now - REQUESTS.getOrDefault(storageId, 0L) < REQUEST_COOLDOWN_MS) {
            return;
        }

        // The request time is stored before sending, so frames within the next 250 ms skip the
        // request.
        REQUESTS.put(storageId, now);
        PacketDistributor.sendToServer(new MatterDiskContentsPayloads.Request(storageId));
    }

    @SubscribeEvent
    static void onClientLogout(final ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing on logout keeps one server's disk contents from showing on the next server
        // joined.
        MATTER_CACHE.clear();
        REQUESTS.clear();
    }

    private static void cleanupCaches(final long now) {
        // Both maps are scanned in full, and the entry age is measured from the time of receipt or
        // request.
        MATTER_CACHE.entrySet().removeIf(entry -> now - entry.getValue().receivedAt() > CACHE_RETENTION_MS);
        REQUESTS.entrySet().removeIf(entry -> now - entry.getValue() > CACHE_RETENTION_MS);
    }

    public static void receiveMatterDiskContents(final MatterDiskContentsPayloads.Response response) {
        // Response entries whose matter id is not in the registry, or whose amount is not
        // positive, are skipped. The new compound replaces any earlier entry for the storage id,
        // with the receipt time as its age.
        final MatterCompound compound = new MatterCompound();
        for (MatterDiskContentsPayloads.Entry entry : response.entries()) {
            final IMatterType matterType = ReplicationRegistry.MATTER_TYPES_REGISTRY.get(entry.matterId());
            if (matterType != null && entry.amount() > 0) {
                compound.add(new MatterValue(matterType, entry.amount()));
            }
        }
        MATTER_CACHE.put(response.storageId(), new CachedMatter(compound, System.currentTimeMillis()));
    }

    private record CachedMatter(MatterCompound compound, long receivedAt) {
    }
}
