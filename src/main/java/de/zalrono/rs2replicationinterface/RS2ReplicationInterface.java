/*
 * Sets up a mod that links Refined Storage networks with Replication matter. Static deferred
 * registers declare the block, block entity, menu, recipe serializer, items and creative tab, and
 * the constructor attaches them to the mod event bus. Common setup registers the matter resource
 * and storage types with Refined Storage, adds a grid mapper, and lets matter pipes connect to the
 * interface block. Two payloads form a request and reply: the client asks for a storage's contents
 * by id, and the server answers with that storage's matter entries, which the client side forwards
 * to its receiver.
 */
package de.zalrono.rs2replicationinterface;

import com.buuz135.replication.block.MatterPipeBlock;
import com.mojang.logging.LogUtils;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.storage.StorageContainerUpgradeRecipe;
import com.refinedmods.refinedstorage.common.storage.StorageContainerUpgradeRecipeSerializer;
import com.refinedmods.refinedstorage.common.support.NetworkNodeBlockItem;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;

import de.zalrono.rs2replicationinterface.bridge.MatterFilterMenu;
import de.zalrono.rs2replicationinterface.bridge.ReplicationInterfaceBlock;
import de.zalrono.rs2replicationinterface.bridge.ReplicationInterfaceBlockEntity;
import de.zalrono.rs2replicationinterface.matter.MatterGridResource;
import de.zalrono.rs2replicationinterface.matter.MatterResourceKey;
import de.zalrono.rs2replicationinterface.matter.MatterResourceType;
import de.zalrono.rs2replicationinterface.matter.MatterStorageDiskItem;
import de.zalrono.rs2replicationinterface.matter.MatterStorageVariant;
import de.zalrono.rs2replicationinterface.network.MatterDiskContentsPayloads;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(RS2ReplicationInterface.MODID)
public class RS2ReplicationInterface {
    /**
     * The mod id is the namespace for every registry entry here and for the "matter" ids
     * registered with Refined Storage.
     */
    public static final String MODID = "rs2replicationinterface";

    public static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final DeferredRegister<net.minecraft.world.inventory.MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);

    /**
     * The config value is read on every call, so toggling debug_logging takes effect without a
     * restart; when it is off, nothing is logged.
     */
    public static void debugLog(final String message, final Object... arguments) {
        if (Config.DEBUG_LOGGING.get()) {
            LOGGER.info(message, arguments);
        }
    }

    /**
     * Both the serializer and each recipe receive every variant. The lambda builds the recipe for
     * one target variant and maps a variant to the item that its getStorageDisk returns.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<StorageContainerUpgradeRecipe<MatterStorageVariant>>> MATTER_STORAGE_DISK_UPGRADE_SERIALIZER =
            RECIPE_SERIALIZERS.register("matter_storage_disk_upgrade", () -> new StorageContainerUpgradeRecipeSerializer<>(
                    MatterStorageVariant.values(),
                    variant -> new StorageContainerUpgradeRecipe<>(
                            MatterStorageVariant.values(), variant, target -> target.getStorageDisk()
                    )
            ));

    /**
     * The block uses cyan on maps and has a strength of 2.5.
     */
    public static final DeferredBlock<ReplicationInterfaceBlock> REPLICATION_INTERFACE_BLOCK = BLOCKS.register("replication_interface",
            () -> new ReplicationInterfaceBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(2.5F)));

    /**
     * This shares the id "replication_interface" with the block, which is allowed because items
     * are a separate registry. The supplier calls get() lazily, and that works because blocks are
     * registered before items.
     */
    public static final DeferredItem<NetworkNodeBlockItem> REPLICATION_INTERFACE_BLOCK_ITEM = ITEMS.register("replication_interface",
            () -> new NetworkNodeBlockItem(REPLICATION_INTERFACE_BLOCK.get(),
                    Component.translatable("block.rs2replicationinterface.replication_interface")));

    /**
     * The builder is tied to the single interface block; build(null) means no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReplicationInterfaceBlockEntity>> REPLICATION_INTERFACE_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("replication_interface", () -> BlockEntityType.Builder.of(
                    ReplicationInterfaceBlockEntity::new,
                    REPLICATION_INTERFACE_BLOCK.get()
            ).build(null));

    /**
     * IMenuTypeExtension.create builds a menu type whose factory also receives the extra buffer
     * that the server sends when it opens the menu.
     */
    public static final DeferredHolder<net.minecraft.world.inventory.MenuType<?>, net.minecraft.world.inventory.MenuType<MatterFilterMenu>> MATTER_FILTER_MENU =
            MENUS.register(
                    "matter_filter",
                    () -> IMenuTypeExtension.create(MatterFilterMenu::new));

    /**
     * The storage parts are plain items with default properties and no behaviour of their own.
     */
    public static final DeferredItem<Item> MATTER_STORAGE_PART_256K = ITEMS.registerSimpleItem("256k_matter_storage_part", new Item.Properties());
    public static final DeferredItem<Item> MATTER_STORAGE_PART_1024K = ITEMS.registerSimpleItem("1024k_matter_storage_part", new Item.Properties());
    public static final DeferredItem<Item> MATTER_STORAGE_PART_4096K = ITEMS.registerSimpleItem("4096k_matter_storage_part", new Item.Properties());
    public static final DeferredItem<Item> MATTER_STORAGE_PART_16384K = ITEMS.registerSimpleItem("16384k_matter_storage_part", new Item.Properties());
    public static final DeferredItem<Item> MATTER_STORAGE_PART_65536K = ITEMS.registerSimpleItem("65536k_matter_storage_part", new Item.Properties());
    public static final DeferredItem<Item> MATTER_STORAGE_PART_262144K = ITEMS.registerSimpleItem("262144k_matter_storage_part", new Item.Properties());

    /**
     * The item id is the variant name followed by "_matter_storage_disk"; for example, a variant
     * named x becomes x_matter_storage_disk. The item is built lazily when the item registry
     * fires.
     */
    private static DeferredItem<MatterStorageDiskItem> registerMatterDisk(final MatterStorageVariant variant) {
        return ITEMS.register(variant.getName() + "_matter_storage_disk", () -> new MatterStorageDiskItem(variant));
    }

    public static final DeferredItem<MatterStorageDiskItem> MATTER_STORAGE_DISK_256K = registerMatterDisk(MatterStorageVariant.TIER_256K);
    public static final DeferredItem<MatterStorageDiskItem> MATTER_STORAGE_DISK_1024K = registerMatterDisk(MatterStorageVariant.TIER_1024K);
    public static final DeferredItem<MatterStorageDiskItem> MATTER_STORAGE_DISK_4096K = registerMatterDisk(MatterStorageVariant.TIER_4096K);
    public static final DeferredItem<MatterStorageDiskItem> MATTER_STORAGE_DISK_16384K = registerMatterDisk(MatterStorageVariant.TIER_16384K);
    public static final DeferredItem<MatterStorageDiskItem> MATTER_STORAGE_DISK_65536K = registerMatterDisk(MatterStorageVariant.TIER_65536K);
    public static final DeferredItem<MatterStorageDiskItem> MATTER_STORAGE_DISK_262144K = registerMatterDisk(MatterStorageVariant.TIER_262144K);
    public static final DeferredItem<MatterStorageDiskItem> MATTER_STORAGE_DISK_CREATIVE = registerMatterDisk(MatterStorageVariant.CREATIVE);

    /**
     * The tab's icon is the creative disk. Items are listed in the order given: the six parts, the
     * seven disks, and then the interface block, which appears through its registered item.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CREATIVE_TAB = CREATIVE_MODE_TABS.register("example_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.rs2replicationinterface"))
            .icon(() -> MATTER_STORAGE_DISK_CREATIVE.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                output.accept(MATTER_STORAGE_PART_256K.get());
                output.accept(MATTER_STORAGE_PART_1024K.get());
                output.accept(MATTER_STORAGE_PART_4096K.get());
                output.accept(MATTER_STORAGE_PART_16384K.get());
                output.accept(MATTER_STORAGE_PART_65536K.get());
                output.accept(MATTER_STORAGE_PART_262144K.get());
                output.accept(MATTER_STORAGE_DISK_256K.get());
                output.accept(MATTER_STORAGE_DISK_1024K.get());
                output.accept(MATTER_STORAGE_DISK_4096K.get());
                output.accept(MATTER_STORAGE_DISK_16384K.get());
                output.accept(MATTER_STORAGE_DISK_65536K.get());
                output.accept(MATTER_STORAGE_DISK_262144K.get());
                output.accept(MATTER_STORAGE_DISK_CREATIVE.get());
                output.accept(REPLICATION_INTERFACE_BLOCK.get());
            }).build());

    /**
     * NeoForge passes in the mod bus and container. Each DeferredRegister must be attached to the
     * mod bus, or its entries are never registered and any get() on them fails.
     */
    public RS2ReplicationInterface(final IEventBus modEventBus, final ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerPayloads);

        BLOCKS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        MENUS.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // Registering this instance on the game bus subscribes its @SubscribeEvent methods, such
        // as onServerStarting. The mod-bus listeners above are added separately.
        NeoForge.EVENT_BUS.register(this);
        modEventBus.addListener(this::registerCapabilities);

        // The spec is registered as a COMMON config, which is the file that debug_logging is read
        // from.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Both capabilities ignore the side argument, so every face of the block entity (and a null
     * side) exposes the same container provider and item handler.
     */
    private void registerCapabilities(final RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability(),
                REPLICATION_INTERFACE_BLOCK_ENTITY.get(),
                (blockEntity, side) -> blockEntity.getContainerProvider()
        );

        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                REPLICATION_INTERFACE_BLOCK_ENTITY.get(),
                (blockEntity, side) -> blockEntity.getItemHandler()
        );
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork moves the change to the shared connection list onto the main thread instead
        // of the parallel setup thread. The predicate matches the interface block by identity.
        event.enqueueWork(() -> MatterPipeBlock.ALLOWED_CONNECTION_BLOCKS.add(block -> block == REPLICATION_INTERFACE_BLOCK.get()));
        // The resource type and the storage type both use the id rs2replicationinterface:matter,
        // each in its own Refined Storage registry.
        RefinedStorageApi.INSTANCE.getResourceTypeRegistry().register(ResourceLocation.fromNamespaceAndPath(MODID, "matter"), MatterResourceType.INSTANCE);
        RefinedStorageApi.INSTANCE.getStorageTypeRegistry().register(ResourceLocation.fromNamespaceAndPath(MODID, "matter"), MatterResourceType.STORAGE_TYPE);
        // The mapper is registered for MatterResourceKey, so the cast only sees keys of that
        // class; it wraps each key in a grid resource for display.
        RefinedStorageApi.INSTANCE.addGridResourceRepositoryMapper(MatterResourceKey.class, key -> new MatterGridResource((MatterResourceKey) key));
    }

    private void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // "1" is the protocol version, which both sides must share. The server handler casts
        // context.player() to ServerPlayer because play-to-server payloads come from a connected
        // server player, and enqueueWork runs the lookup on the server thread.
        event.registrar("1")
                .playToServer(
                        MatterDiskContentsPayloads.Request.TYPE,
                        MatterDiskContentsPayloads.Request.STREAM_CODEC,
                        (payload, context) -> context.enqueueWork(() -> handleMatterDiskContentsRequest(payload, (ServerPlayer) context.player()))
                )
                .playToClient(
                        MatterDiskContentsPayloads.Response.TYPE,
                        MatterDiskContentsPayloads.Response.STREAM_CODEC,
                        (payload, context) -> context.enqueueWork(() -> {
                            // The dist check keeps the client-only receiver from running on a
                            // dedicated server, where the client class does not belong.
                            if (FMLEnvironment.dist == Dist.CLIENT) {
                                RS2ReplicationInterfaceClient.receiveMatterDiskContents(payload);
                            }
                        })
                );
    }

    /**
     * The storage is resolved by id from the player's level. If no storage has that id, nothing is
     * sent back. The reply repeats the id so the client can match it to its request.
     */
    private static void handleMatterDiskContentsRequest(final MatterDiskContentsPayloads.Request request, final ServerPlayer player) {
        RefinedStorageApi.INSTANCE.getStorageRepository(player.level()).get(request.storageId()).ifPresent(storage -> PacketDistributor.sendToPlayer(
                player,
                new MatterDiskContentsPayloads.Response(request.storageId(), getMatterEntries(storage))
        ));
    }

    /**
     * Only matter resources with a positive amount pass the filter, and the limit is applied after
     * filtering, so non-matter entries never use up the MAX_ENTRIES budget. For example, matter
     * amounts 5, 0 and 2 plus one item resource give two entries. Order follows getAll(), and
     * toList() returns an unmodifiable list.
     */
    private static List<MatterDiskContentsPayloads.Entry> getMatterEntries(final SerializableStorage storage) {
        return storage.getAll().stream()
                .filter(resource -> resource.resource() instanceof MatterResourceKey && resource.amount() > 0)
                .limit(MatterDiskContentsPayloads.MAX_ENTRIES)
                .map(resource -> new MatterDiskContentsPayloads.Entry(
                        ((MatterResourceKey) resource.resource()).matterTypeId(),
                        resource.amount()
                ))
                .toList();
    }

    /**
     * This runs on the game bus when the server starts, through the register(this) call in the
     * constructor, and logs a fixed message.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }

}
