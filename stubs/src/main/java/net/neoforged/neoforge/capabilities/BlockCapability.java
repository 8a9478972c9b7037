// Stand-in for NeoForge, not the real program: looked up through the block entity's type.
package net.neoforged.neoforge.capabilities;

import java.util.*;
import java.util.function.BiFunction;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.*;

public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    final Map<BlockEntityType<?>, List<BiFunction<BlockEntity, C, T>>> providers = new HashMap<>();

    private BlockCapability(ResourceLocation name) { this.name = name; }
    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) { return new BlockCapability<>(name); }
    public ResourceLocation name() { return name; }

    /** The first answer of the providers registered for the block entity's type; null when none. */
    public T getCapability(BlockEntity blockEntity, C context) {
        return blockEntity == null || blockEntity.isRemoved() ? null : providers.getOrDefault(blockEntity.getType(), List.of()).stream()
                .map(provider -> provider.apply(blockEntity, context)).filter(Objects::nonNull).findFirst().orElse(null);
    }
}
