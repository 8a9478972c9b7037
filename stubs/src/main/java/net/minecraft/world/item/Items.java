// Stand-in for Minecraft, not the real program: a few vanilla items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item STICK = register("stick");
    /**
     * A plain Item here, not a BlockItem for a dirt block as in Minecraft.
     */
    public static final Item DIRT = register("dirt");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item DIAMOND = register("diamond");
    public static final Item BARRIER = register("barrier");

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
