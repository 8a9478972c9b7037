// Stand-in for Replication's registries, not the real mod.
package com.buuz135.replication;

import com.buuz135.replication.api.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;

public final class ReplicationRegistry {
    public static final Registry<IMatterType> MATTER_TYPES_REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(id("matter_types")));
    // MatterStack.EMPTY's type, not registered
    public static final IMatterType EMPTY = new MatterType("empty", 0F, 0F, 0F);

    static {
        register("metallic", 0.74F, 0.74F, 0.78F);
        register("earth", 0.55F, 0.36F, 0.2F);
        register("organic", 0.3F, 0.75F, 0.25F);
        register("quantum", 0.6F, 0.3F, 0.9F);
        register("nether", 0.8F, 0.15F, 0.1F);
        register("precious", 0.35F, 0.85F, 0.95F);
        register("ender", 0.1F, 0.55F, 0.5F);
        register("living", 0.95F, 0.45F, 0.6F);
    }

    private static void register(String name, float red, float green, float blue) {
        Registry.register(MATTER_TYPES_REGISTRY, id(name), new MatterType(name, red, green, blue));
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("replication", path);
    }
}
