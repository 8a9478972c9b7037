// Stand-in for Replication (not the real mod): registers Replication's pipe, replicator and disintegrator.
package com.buuz135.replication;

import com.buuz135.replication.block.MatterPipeBlock;
import com.buuz135.replication.block.ReplicationBlock;
import com.buuz135.replication.block.tile.DisintegratorBlockEntity;
import com.buuz135.replication.block.tile.NetworkBlockEntity;
import com.buuz135.replication.block.tile.ReplicatorBlockEntity;
import com.buuz135.replication.calculation.ReplicationCalculation;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(ReplicationMod.MOD_ID)
public class ReplicationMod {
    public static final String MOD_ID = "replication";

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);

    public static final DeferredBlock<MatterPipeBlock> MATTER_PIPE = BLOCKS.register("matter_pipe",
            () -> new MatterPipeBlock(BlockBehaviour.Properties.of(), () -> ReplicationMod.MATTER_PIPE_ENTITY.get()));
    public static final DeferredBlock<ReplicationBlock> REPLICATOR = BLOCKS.register("replicator",
            () -> new ReplicationBlock(BlockBehaviour.Properties.of(), () -> ReplicationMod.REPLICATOR_ENTITY.get()));
    public static final DeferredBlock<ReplicationBlock> DISINTEGRATOR = BLOCKS.register("disintegrator",
            () -> new ReplicationBlock(BlockBehaviour.Properties.of(), () -> ReplicationMod.DISINTEGRATOR_ENTITY.get()));

    public static final DeferredItem<BlockItem> MATTER_PIPE_ITEM =
            ITEMS.register("matter_pipe", () -> new BlockItem(MATTER_PIPE.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> REPLICATOR_ITEM =
            ITEMS.register("replicator", () -> new BlockItem(REPLICATOR.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> DISINTEGRATOR_ITEM =
            ITEMS.register("disintegrator", () -> new BlockItem(DISINTEGRATOR.get(), new Item.Properties()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NetworkBlockEntity>> MATTER_PIPE_ENTITY =
            BLOCK_ENTITY_TYPES.register("matter_pipe", () -> BlockEntityType.Builder.<NetworkBlockEntity>of(
                    (pos, state) -> new NetworkBlockEntity(ReplicationMod.MATTER_PIPE_ENTITY.get(), pos, state),
                    MATTER_PIPE.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReplicatorBlockEntity>> REPLICATOR_ENTITY =
            BLOCK_ENTITY_TYPES.register("replicator",
                    () -> BlockEntityType.Builder.of(ReplicatorBlockEntity::new, REPLICATOR.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DisintegratorBlockEntity>> DISINTEGRATOR_ENTITY =
            BLOCK_ENTITY_TYPES.register("disintegrator",
                    () -> BlockEntityType.Builder.of(DisintegratorBlockEntity::new, DISINTEGRATOR.get()).build(null));

    public ReplicationMod(IEventBus modEventBus, ModContainer container) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        // Replication works its matter values out when the server starts; the stand-in loads its table then.
        NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, event -> ReplicationCalculation.load());
    }
}
