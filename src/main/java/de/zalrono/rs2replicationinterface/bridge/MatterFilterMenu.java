package de.zalrono.rs2replicationinterface.bridge;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The Interface's disintegrator source filter above the player inventory, laid out as
 * MatterFilterScreen draws it: each item sits one pixel inside its 18-pixel slot background.
 */
public final class MatterFilterMenu extends AbstractContainerMenu {
    private final ReplicationInterfaceBlockEntity blockEntity;

    /**
     * Client side: the position is the one ReplicationInterfaceBlock.useWithoutItem writes.
     */
    public MatterFilterMenu(final int containerId, final Inventory inventory, final RegistryFriendlyByteBuf buffer) {
        this(containerId, inventory, (ReplicationInterfaceBlockEntity) inventory.player.level().getBlockEntity(buffer.readBlockPos()));
    }

    public MatterFilterMenu(final int containerId, final Inventory inventory, final ReplicationInterfaceBlockEntity blockEntity) {
        super(RS2ReplicationInterface.MATTER_FILTER_MENU.get(), containerId);
        this.blockEntity = blockEntity;
        for (int slot = 0; slot < ReplicationInterfaceBlockEntity.MATTER_FILTER_SLOTS; slot++) {
            addSlot(new SlotItemHandler(blockEntity.getMatterFilter(), slot, 8 + slot * 18, 30));
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 68 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 126));
        }
    }

    /**
     * Filter slots hold copies: a click with an item sets a one-item copy (the handler copies and
     * checks for matter values) and leaves the carried stack whole; an empty hand clears the slot.
     */
    @Override
    public void clicked(final int slotId, final int button, final ClickType clickType, final Player player) {
        if (slotId < 0 || slotId >= ReplicationInterfaceBlockEntity.MATTER_FILTER_SLOTS) {
            super.clicked(slotId, button, clickType, player);
            return;
        }
        final ItemStackHandler filter = blockEntity.getMatterFilter();
        final ItemStack carried = getCarried();
        if (carried.isEmpty()) {
            filter.setStackInSlot(slotId, ItemStack.EMPTY);
        } else if (filter.isItemValid(slotId, carried)) {
            filter.setStackInSlot(slotId, carried);
        }
    }

    /**
     * Shift-click moves nothing: filter slots only hold copies.
     */
    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        return ItemStack.EMPTY;
    }

    /**
     * A double-click gathers nothing from the filter slots: their copies are not items to take.
     */
    @Override
    public boolean canTakeItemForPickAll(final ItemStack stack, final Slot slot) {
        return !(slot instanceof SlotItemHandler);
    }

    @Override
    public boolean stillValid(final Player player) {
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()),
                player, RS2ReplicationInterface.REPLICATION_INTERFACE_BLOCK.get());
    }
}
