// Stand-in for NeoForge, not the real program.
package net.neoforged.neoforge.items;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(null, index, x, y);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    /**
     * Unlike NeoForge, an empty stack is not refused here before the handler is asked.
     */
    @Override public boolean mayPlace(ItemStack stack) { return itemHandler.isItemValid(index, stack); }
    @Override public ItemStack getItem() { return itemHandler.getStackInSlot(index); }
    @Override public void set(ItemStack stack) { ((ItemStackHandler) itemHandler).setStackInSlot(index, stack); }
    @Override public int getMaxStackSize() { return itemHandler.getSlotLimit(index); }
    @Override public ItemStack remove(int amount) { return itemHandler.extractItem(index, amount, false); }
}
