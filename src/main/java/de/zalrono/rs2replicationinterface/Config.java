/*
 * Defines a NeoForge config spec with a single boolean option, debug_logging, which defaults to
 * false and controls whether verbose diagnostics are logged.
 */
package de.zalrono.rs2replicationinterface;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue DEBUG_LOGGING = BUILDER
            .comment("Print verbose diagnostics to the log.", "")
            .define("debug_logging", false);

    /**
     * SPEC is built only after every option has been defined on BUILDER; an option defined after
     * this line would not be part of the registered spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    private static boolean validateItemName(final Object obj) {
        return obj instanceof String itemName && ResourceLocation.tryParse(itemName) instanceof ResourceLocation id
                && BuiltInRegistries.ITEM.containsKey(id);
    }

}
