// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.neoforge;

import com.refinedmods.refinedstorage.common.storage.diskdrive.*;
import com.refinedmods.refinedstorage.common.storage.storagedisk.ItemStorageDiskItem;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;
import java.util.UUID;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.*;

@Mod("refinedstorage")
public final class RefinedStorageMod {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("refinedstorage");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("refinedstorage");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "refinedstorage");
    private static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
        DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "refinedstorage");

    public static final DeferredItem<Item> STORAGE_HOUSING = ITEMS.registerSimpleItem("storage_housing",
        new Item.Properties());
    /**
     * Only the 1k item disk is registered here, whereas the mod also registers 4k, 16k, 64k and
     * creative item disks.
     */
    public static final DeferredItem<ItemStorageDiskItem> STORAGE_DISK_1K = ITEMS.register("1k_storage_disk",
        () -> new ItemStorageDiskItem(1000));
    public static final DeferredBlock<DiskDriveBlock> DISK_DRIVE = BLOCKS.register("disk_drive",
        () -> new DiskDriveBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.5F)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DiskDriveBlockEntity>> DISK_DRIVE_BLOCK_ENTITY =
        BLOCK_ENTITIES.register("disk_drive",
            () -> BlockEntityType.Builder.of(DiskDriveBlockEntity::new, DISK_DRIVE.get()).build(null));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> STORAGE_REFERENCE =
        DATA_COMPONENTS.register("storage_reference",
            () -> DataComponentType.<UUID>builder().persistent(UUIDUtil.CODEC).build());

    public RefinedStorageMod(IEventBus modEventBus, ModContainer container) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        DATA_COMPONENTS.register(modEventBus);
        modEventBus.addListener(RegisterCapabilitiesEvent.class, event -> event.registerBlockEntity(
            RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability(),
            DISK_DRIVE_BLOCK_ENTITY.get(),
            (blockEntity, side) -> blockEntity.getContainerProvider()));
    }
}
