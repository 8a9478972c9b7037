// Stand-in for Replication (not the real mod): Replication's registry of matter types.
package com.buuz135.replication;

import com.buuz135.replication.api.IMatterType;
import com.buuz135.replication.api.MatterType;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class ReplicationRegistry {
    public static final Registry<IMatterType> MATTER_TYPES_REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(id("matter_types")));

    /** The type of MatterStack.EMPTY; not registered, so the Interface gets no tank for it. */
    public static final IMatterType EMPTY = new MatterType("empty", 0F, 0F, 0F);
    public static final IMatterType METALLIC = register(new MatterType("metallic", 0.74F, 0.74F, 0.78F));
    public static final IMatterType EARTH = register(new MatterType("earth", 0.55F, 0.36F, 0.2F));
    public static final IMatterType ORGANIC = register(new MatterType("organic", 0.3F, 0.75F, 0.25F));
    public static final IMatterType QUANTUM = register(new MatterType("quantum", 0.6F, 0.3F, 0.9F));
    public static final IMatterType NETHER = register(new MatterType("nether", 0.8F, 0.15F, 0.1F));
    public static final IMatterType PRECIOUS = register(new MatterType("precious", 0.35F, 0.85F, 0.95F));
    public static final IMatterType ENDER = register(new MatterType("ender", 0.1F, 0.55F, 0.5F));
    public static final IMatterType LIVING = register(new MatterType("living", 0.95F, 0.45F, 0.6F));

    private static IMatterType register(MatterType type) {
        return Registry.register(MATTER_TYPES_REGISTRY, id(type.name()), type);
    }

    private ReplicationRegistry() {
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("replication", path);
    }
}
