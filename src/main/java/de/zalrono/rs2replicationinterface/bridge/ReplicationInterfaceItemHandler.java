package de.zalrono.rs2replicationinterface.bridge;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/// Replication-side item sink.
///
/// Items inserted into slot 0 are forwarded into the bridge's Refined Storage network; whatever RS cannot
/// accept is returned as the remainder. The handler never holds or hands out items.
public final class ReplicationInterfaceItemHandler implements IItemHandler {
    private final ReplicationInterfaceBlockEntity bridge;

    public ReplicationInterfaceItemHandler(final ReplicationInterfaceBlockEntity bridge) {
        this.bridge = bridge;
    }

    @Override
    public int getSlots() {
        return 1;
    }

    @Override
    public ItemStack getStackInSlot(final int slot) {
        // The handler stores nothing, so the slot always reads empty.
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack insertItem(final int slot, final ItemStack stack, final boolean simulate) {
        // Other slots and empty stacks are refused by returning the input unchanged.
        if (slot != 0 || stack.isEmpty()) {
            return stack;
        }

        RS2ReplicationInterface.debugLog("Replication -> RS output handler called: item={}, count={}, simulate={}",
                stack.getItem(), stack.getCount(), simulate);
        final var storage = bridge.getRootStorageForIntegration();
        if (storage == null) {
            RS2ReplicationInterface.LOGGER.warn("Replication -> RS output failed: bridge has no RootStorage");
            // No network to insert into: hand the stack back unchanged.
            return stack;
        }

        // Convert the stack into an RS item resource.
        final var itemResource = RefinedStorageApi.INSTANCE.getItemResourceFactory().create(stack).orElse(null);
        if (itemResource == null) {
            RS2ReplicationInterface.LOGGER.warn("Replication -> RS output failed: item resource conversion returned empty for {}", stack);
            return stack;
        }
        // Simulated inserts map to SIMULATE, so a probe never moves items into storage.
        final var inserted = storage.insert(itemResource.resource(), stack.getCount(), simulate ? Action.SIMULATE : Action.EXECUTE, Actor.EMPTY);
        RS2ReplicationInterface.debugLog("Replication -> RS output result: resource={}, requested={}, inserted={}, simulate={}",
                itemResource.resource(), stack.getCount(), inserted, simulate);
        // Using >= also covers storage that reports more than was offered.
        if (inserted >= stack.getCount()) {
            return ItemStack.EMPTY;
        }

        // Return the part that could not be inserted.
        final var remainder = stack.copy();
        // For example, offering 64 with 40 inserted returns a stack of 24.
        remainder.setCount((int) (stack.getCount() - inserted));
        return remainder;
    }

    @Override
    public ItemStack extractItem(final int slot, final int amount, final boolean simulate) {
        // Extraction is never possible; the slot only accepts items.
        return ItemStack.EMPTY;
    }

    @Override
    public int getSlotLimit(final int slot) {
        // The limit is 64 for every slot and item.
        return 64;
    }

    @Override
    public boolean isItemValid(final int slot, final ItemStack stack) {
        return slot == 0 && !stack.isEmpty();
    }
}
