// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.content.DataComponents;
import com.refinedmods.refinedstorage.common.storage.StorageContainerItemHelperImpl;
import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;

/**
 * Disassembly, tooltips and storage lookup in this stub all go straight through the storage
 * repository and the stored id on the stack, with no translated text and no item drops.
 */
public abstract class AbstractStorageContainerItem extends Item {
    protected final StorageContainerItemHelperImpl helper;

    protected AbstractStorageContainerItem(Item.Properties properties, StorageContainerItemHelperImpl helper) {
        super(properties);
        this.helper = helper;
    }

    protected abstract Long getCapacity();

    protected abstract String formatAmount(long amount);

    protected abstract SerializableStorage createStorage(StorageRepository storageRepository);

    protected abstract ItemStack createPrimaryDisassemblyByproduct(int numberOfDisks);

    protected abstract ItemStack createSecondaryDisassemblyByproduct(int numberOfDisks);

    public SerializableStorage resolveStorage(StorageRepository repository, ItemStack stack) {
        UUID id = stack.get(DataComponents.INSTANCE.getStorageReference());
        SerializableStorage old = id == null ? null : repository.get(id).orElse(null);
        if (old != null && Objects.equals(old.getCapacity(), getCapacity())) {
            return old;
        }
        SerializableStorage storage = createStorage(repository);
        if (old != null) {
            old.getAll().forEach(content -> storage.insert(content.resource(), content.amount(), Action.EXECUTE, Actor.EMPTY));
        }
        UUID storageId = id == null ? UUID.randomUUID() : id;
        repository.set(storageId, storage);
        stack.set(DataComponents.INSTANCE.getStorageReference(), storageId);
        return storage;
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.isClientSide()) {
            resolveStorage(RefinedStorageApi.INSTANCE.getStorageRepository(level), stack);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        UUID id = stack.get(DataComponents.INSTANCE.getStorageReference());
        long stored = id == null ? 0 : RefinedStorageApi.INSTANCE.findStorage(id).map(SerializableStorage::getStored).orElse(0L);
        Long capacity = getCapacity();
        // The tooltip is a fixed English literal here, unlike Refined Storage, which builds its
        // tooltip text from translation keys.
        lines.add(Component.literal("Stored: " + formatAmount(stored) + (capacity == null ? "" : " / " + formatAmount(capacity))));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isShiftKeyDown()) {
            return InteractionResultHolder.pass(stack);
        }
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }
        StorageRepository repository = RefinedStorageApi.INSTANCE.getStorageRepository(level);
        UUID id = stack.get(DataComponents.INSTANCE.getStorageReference());
        if (id != null && repository.get(id).map(s -> s.getStored() > 0).orElse(false)) {
            return InteractionResultHolder.fail(stack);
        }
        if (id != null) {
            repository.remove(id);
        }
        ItemStack primary = createPrimaryDisassemblyByproduct(stack.getCount());
        ItemStack secondary = createSecondaryDisassemblyByproduct(stack.getCount());
        player.setItemInHand(hand, primary);
        Inventory inventory = player.getInventory();
        // The secondary byproduct goes only into an empty inventory slot, so with a full inventory
        // this stub discards it, unlike Refined Storage, which does not destroy the byproduct when
        // a disk is disassembled.
        for (int i = 0; !secondary.isEmpty() && i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).isEmpty()) {
                inventory.setItem(i, secondary);
                break;
            }
        }
        return InteractionResultHolder.success(primary);
    }
}
