// Stand-in for Minecraft's Level, not the real program. A client level is a view of its server level's blocks.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    private final HolderLookup.Provider registries;
    protected final Level source;
    protected final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    protected final Set<Long> unloadedChunks = new HashSet<>();
    protected long gameTime;

    /** A server level when {@code shown} is null, else a client view of {@code shown}. */
    public Level(Level shown, HolderLookup.Provider registries) {
        this.isClientSide = shown != null;
        this.source = shown != null ? shown : this;
        this.registries = registries;
    }

    public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return source.gameTime; }
    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public HolderLookup.Provider registryAccess() { return registries; }
    protected static long chunkKey(BlockPos pos) { return (long) (pos.getX() >> 4) << 32 | (pos.getZ() >> 4) & 0xFFFFFFFFL; }
    public boolean isLoaded(BlockPos pos) { return !source.unloadedChunks.contains(chunkKey(pos)); }
    public BlockEntity getBlockEntity(BlockPos pos) { return source.blockEntities.get(pos); }
    public BlockState getBlockState(BlockPos pos) { return source.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    @SuppressWarnings("unchecked")
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        Level level = source;
        level.unloadedChunks.remove(chunkKey(pos));
        BlockState old = getBlockState(pos);
        old.onRemove(level, pos, state, false);
        BlockEntity oldEntity = level.blockEntities.remove(pos);
        level.tickers.remove(pos);
        if (oldEntity != null) {
            oldEntity.setRemoved();
        }
        level.blocks.remove(pos);
        if (state.is(Blocks.AIR)) {
            return true;
        }
        level.blocks.put(pos, state);
        state.onPlace(level, pos, old, false);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity entity = entityBlock.newBlockEntity(pos, state);
            if (entity != null) {
                entity.setLevel(level);
                level.blockEntities.put(pos, entity);
                BlockEntityTicker<BlockEntity> ticker = entityBlock.getTicker(level, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) entity.getType());
                if (ticker != null) {
                    level.tickers.put(pos, ticker);
                }
                entity.onLoad();
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()); }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }
}
