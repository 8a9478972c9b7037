// Stand-in for Replication (not the real mod): the table of matter values per item, loaded at game start.
package com.buuz135.replication.calculation;

import com.buuz135.replication.ReplicationRegistry;
import com.buuz135.replication.api.IMatterType;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ReplicationCalculation {
    /** Lines like {@code minecraft:diamond precious=9 earth=2}; {@code #} starts a comment. */
    public static final String TABLE = "/replication/matter_values.txt";
    private static final Map<ResourceLocation, MatterCompound> VALUES = new HashMap<>();
    private static boolean loaded;

    private ReplicationCalculation() {
    }

    /** The matter one item of the stack is worth, or null when it has none. */
    public static MatterCompound getMatterCompound(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        if (!loaded) {
            load();
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        MatterCompound compound = id == null ? null : VALUES.get(id);
        return compound == null ? null : compound.copy();
    }

    /** (Re)reads the table; ReplicationMod calls this when the server starts. */
    public static synchronized void load() {
        VALUES.clear();
        try (InputStream in = ReplicationCalculation.class.getResourceAsStream(TABLE)) {
            if (in == null) {
                throw new IllegalStateException("Missing " + TABLE);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
                if (parts[0].isEmpty()) {
                    continue;
                }
                MatterCompound compound = new MatterCompound();
                for (int i = 1; i < parts.length; i++) {
                    String[] value = parts[i].split("=");
                    String typeName = value[0].contains(":") ? value[0] : "replication:" + value[0];
                    IMatterType type = ReplicationRegistry.MATTER_TYPES_REGISTRY.get(ResourceLocation.parse(typeName));
                    if (type == null) {
                        throw new IllegalStateException("Unknown matter type in " + TABLE + ": " + line);
                    }
                    compound.add(new MatterValue(type, Double.parseDouble(value[1])));
                }
                VALUES.put(ResourceLocation.parse(parts[0]), compound);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        loaded = true;
    }
}
