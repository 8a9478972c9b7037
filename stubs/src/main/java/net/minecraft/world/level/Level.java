// Stand-in for Minecraft, not the real program. A client level is a view of its server level's blocks.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    private final HolderLookup.Provider registries;
    protected final Level source;
    protected final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Set<Long> unloadedChunks = new HashSet<>();
    protected long gameTime;

    /** A server level when shown is null, else a client view of shown. */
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

    /**
     * Always returns true and rebuilds the block entity even for an unchanged state; Minecraft
     * returns false and leaves the block alone when the state is the same.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        Level level = source;
        level.unloadedChunks.remove(chunkKey(pos));
        level.blocks.remove(pos);
        BlockEntity old = level.blockEntities.remove(pos);
        if (old != null) {
            old.setRemoved();
        }
        if (!state.is(Blocks.AIR)) {
            level.blocks.put(pos, state);
            BlockEntity entity = state.getBlock() instanceof EntityBlock block ? block.newBlockEntity(pos, state) : null;
            if (entity != null) {
                entity.setLevel(level);
                level.blockEntities.put(pos, entity);
                entity.onLoad();
            }
        }
        return true;
    }

    /**
     * Always sets air, whereas Minecraft leaves the fluid's block, such as water, in place.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()); }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(getBlockEntity(pos), context);
    }
}
