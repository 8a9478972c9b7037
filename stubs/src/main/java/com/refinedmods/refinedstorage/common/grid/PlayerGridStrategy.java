// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.node.grid.*;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.*;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.common.api.grid.GridScrollMode;
import com.refinedmods.refinedstorage.common.api.grid.strategy.*;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;

/**
 * The grid's moves for one player through the resource type's GridOperations: items go to and come from the
 * player's inventory, other resources the player's carried storage.
 */
public class PlayerGridStrategy implements GridExtractionStrategy, GridScrollingStrategy {
    private final RootStorage rootStorage;
    private final InventoryStorage inventory;
    private final StorageImpl carried = new StorageImpl(null);

    public PlayerGridStrategy(RootStorage rootStorage, Player player) {
        this.rootStorage = rootStorage;
        this.inventory = new InventoryStorage(player.getInventory());
    }

    public StorageImpl getCarried() {
        return carried;
    }

    private GridOperations operations(PlatformResourceKey resource) {
        return resource.getResourceType().createGridOperations(rootStorage, Actor.EMPTY);
    }

    @Override
    public boolean onExtract(PlatformResourceKey resource, GridExtractMode extractMode, boolean cursor) {
        return operations(resource).extract(resource, extractMode,
            resource instanceof ItemResource ? inventory : carried);
    }

    @Override
    public boolean onScroll(PlatformResourceKey resource, GridScrollMode scrollMode, int slotIndex) {
        if (scrollMode == GridScrollMode.GRID_TO_INVENTORY) {
            return onExtract(resource, GridExtractMode.SINGLE_RESOURCE, false);
        }
        return operations(resource).insert(resource, GridInsertMode.SINGLE_RESOURCE,
            resource instanceof ItemResource ? inventory : carried);
    }

    private record InventoryStorage(Inventory inventory) implements InsertableStorage, ExtractableStorage {
        @Override
        public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
            return move(resource, amount, action, true);
        }

        @Override
        public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
            return move(resource, amount, action, false);
        }

        private long move(ResourceKey resource, long amount, Action action, boolean in) {
            if (!(resource instanceof ItemResource item)) {
                return 0;
            }
            long remaining = amount;
            for (int slot = 0; slot < inventory.getContainerSize() && remaining > 0; slot++) {
                ItemStack stack = inventory.getItem(slot);
                boolean same = !stack.isEmpty() && ItemResource.ofItemStack(stack).equals(item);
                int room = in ? item.toItemStack(1).getMaxStackSize() - stack.getCount() : stack.getCount();
                int moved = same || (in && stack.isEmpty()) ? (int) Math.min(remaining, room) : 0;
                if (moved > 0 && action == Action.EXECUTE) {
                    inventory.setItem(slot, item.toItemStack(stack.getCount() + (in ? moved : -moved)));
                }
                remaining -= Math.max(0, moved);
            }
            return amount - remaining;
        }
    }
}
