// Stand-in for Minecraft, not the real program.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }
    public void set(ItemStack stack) { container.setItem(slot, stack); }
    public boolean mayPlace(ItemStack stack) { return true; }
    public int getMaxStackSize() { return 99; }
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }

    /**
     * Merges even a different item here; Minecraft's safeInsert adds only to an empty slot or a
     * matching stack, and skips empty or unplaceable stacks.
     */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        ItemStack current = getItem();
        int moved = Math.min(Math.min(stack.getCount(), increment), getMaxStackSize(stack) - current.getCount());
        if (current.isEmpty()) {
            set(stack.split(moved));
        } else if (moved > 0) {
            stack.shrink(moved);
            current.grow(moved);
            set(current);
        }
        return stack;
    }
}
