// Stand-in for Minecraft, not the real program: 36 slots, 0-8 the hotbar.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }
    public ItemStack getSelected() { return items.get(selected); }
    /**
     * Returns 36 here; Minecraft also counts the armour and offhand slots, giving 41.
     */
    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { return items.get(slot).split(amount); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
}
