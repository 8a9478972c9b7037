// Stand-in for Replication's matter value calculation, not the real mod.
package com.buuz135.replication.calculation;

import com.buuz135.replication.ReplicationRegistry;
import java.io.*;
import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ReplicationCalculation {
    private static final Map<ResourceLocation, MatterCompound> VALUES = new HashMap<>();

    public static MatterCompound getMatterCompound(ItemStack stack) {
        if (VALUES.isEmpty()) {
            load();
        }
        return VALUES.get(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    // Replication works the values out at server start; the stand-in reads a table
    public static void load() {
        VALUES.clear();
        try (InputStream in = ReplicationCalculation.class.getResourceAsStream("/replication/matter_values.txt")) {
            for (String line : new String(in.readAllBytes()).split("\n")) {
                String[] parts = line.split(" ");
                if (line.startsWith("#") || line.isBlank()) {
                    continue;
                }
                MatterCompound compound = new MatterCompound();
                for (int i = 1; i < parts.length; i++) {
                    String[] value = parts[i].split("=");
                    compound.add(new MatterValue(ReplicationRegistry.MATTER_TYPES_REGISTRY.get(ReplicationRegistry.id(value[0])), Double.parseDouble(value[1])));
                }
                VALUES.put(ResourceLocation.parse(parts[0]), compound);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
