// Stand-in for Minecraft, not the real program: game time and block entity tickers.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.*;

public class ServerLevel extends Level {
    public ServerLevel(HolderLookup.Provider registries) { super(null, registries); }

    @SuppressWarnings("unchecked")
    public void tick() {
        gameTime++;
        for (BlockEntity entity : new ArrayList<>(blockEntities.values())) {
            // The ticker is asked of the block on every tick, unlike the game, which gets it once
            // when the block entity is added.
            BlockEntityTicker<BlockEntity> ticker = entity.isRemoved() ? null
                    : ((EntityBlock) entity.getBlockState().getBlock()).getTicker(this, entity.getBlockState(), (BlockEntityType<BlockEntity>) entity.getType());
            if (ticker != null) {
                ticker.tick(this, entity.getBlockPos(), entity.getBlockState(), entity);
            }
        }
    }

    /** Unloads the chunk holding pos: its block entities get onChunkUnloaded, then setRemoved. */
    public void unloadChunk(BlockPos pos) {
        long chunk = chunkKey(pos);
        for (BlockPos p : blocks.keySet().stream().filter(p -> chunkKey(p) == chunk).toList()) {
            blocks.remove(p);
            BlockEntity entity = blockEntities.remove(p);
            if (entity != null) {
                entity.onChunkUnloaded();
                entity.setRemoved();
            }
        }
        unloadedChunks.add(chunk);
    }

    public void close() { new ArrayList<>(blocks.keySet()).forEach(this::unloadChunk); }
}
