// Stand-in for Minecraft's ServerLevel, not the real program: game time and block entity tickers.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;

public class ServerLevel extends Level {
    public ServerLevel(HolderLookup.Provider registries) { super(null, registries); }

    public void tick() {
        gameTime++;
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> entry : new ArrayList<>(tickers.entrySet())) {
            BlockEntity entity = blockEntities.get(entry.getKey());
            if (entity != null && !entity.isRemoved() && tickers.get(entry.getKey()) == entry.getValue()) {
                entry.getValue().tick(this, entry.getKey(), entity.getBlockState(), entity);
            }
        }
    }

    /** Unloads the chunk holding {@code pos}: its block entities get onChunkUnloaded, then setRemoved. */
    public void unloadChunk(BlockPos pos) {
        long chunk = chunkKey(pos);
        List<BlockPos> inChunk = blocks.keySet().stream().filter(p -> chunkKey(p) == chunk).toList();
        for (BlockPos p : inChunk) {
            BlockEntity entity = blockEntities.remove(p);
            tickers.remove(p);
            blocks.remove(p);
            if (entity != null) {
                entity.onChunkUnloaded();
                entity.setRemoved();
            }
        }
        unloadedChunks.add(chunk);
    }

    /** Shuts the level down: every chunk unloads. */
    public void close() { new ArrayList<>(blocks.keySet()).forEach(this::unloadChunk); }
}
