// Stand-in for Minecraft's client block entity renderer registry; not the real game.
package net.minecraft.client.renderer.blockentity;

import java.util.*;
import net.minecraft.world.level.block.entity.*;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    public static void register(BlockEntityType<?> type, BlockEntityRendererProvider<?> provider) {
        PROVIDERS.put(type, provider);
    }

    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> BlockEntityRenderer<T> create(BlockEntityType<T> type) {
        BlockEntityRendererProvider<T> provider = (BlockEntityRendererProvider<T>) PROVIDERS.get(type);
        // Each call builds a new renderer from an empty Context, unlike the game, whose context
        // carries its renderers and models.
        return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context());
    }
}
