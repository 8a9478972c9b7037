// Stand-in for Replication's mod class, not the real mod.
package com.buuz135.replication;

import com.buuz135.replication.block.*;
import com.buuz135.replication.block.tile.*;
import com.buuz135.replication.calculation.ReplicationCalculation;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.*;

/**
 * Only the matter pipe, replicator and disintegrator are registered here with their block
 * entities, while the real Replication mod registers many more blocks.
 */
@Mod("replication")
public class ReplicationMod {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("replication");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "replication");

    public static final DeferredBlock<MatterPipeBlock> MATTER_PIPE =
            BLOCKS.register("matter_pipe", () -> new MatterPipeBlock(Properties.of(), () -> ReplicationMod.MATTER_PIPE_ENTITY.get()));
    public static final DeferredBlock<ReplicationBlock> REPLICATOR =
            BLOCKS.register("replicator", () -> new ReplicationBlock(Properties.of(), () -> ReplicationMod.REPLICATOR_ENTITY.get()));
    public static final DeferredBlock<ReplicationBlock> DISINTEGRATOR =
            BLOCKS.register("disintegrator", () -> new ReplicationBlock(Properties.of(), () -> ReplicationMod.DISINTEGRATOR_ENTITY.get()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NetworkBlockEntity>> MATTER_PIPE_ENTITY = BLOCK_ENTITY_TYPES.register("matter_pipe",
            () -> BlockEntityType.Builder.<NetworkBlockEntity>of((pos, state) -> new NetworkBlockEntity(ReplicationMod.MATTER_PIPE_ENTITY.get(), pos, state), MATTER_PIPE.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReplicatorBlockEntity>> REPLICATOR_ENTITY = BLOCK_ENTITY_TYPES.register("replicator",
            () -> BlockEntityType.Builder.of(ReplicatorBlockEntity::new, REPLICATOR.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DisintegratorBlockEntity>> DISINTEGRATOR_ENTITY = BLOCK_ENTITY_TYPES.register("disintegrator",
            () -> BlockEntityType.Builder.of(DisintegratorBlockEntity::new, DISINTEGRATOR.get()).build(null));

    public ReplicationMod(IEventBus modEventBus, ModContainer container) {
        BLOCKS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, event -> ReplicationCalculation.load());
    }
}
