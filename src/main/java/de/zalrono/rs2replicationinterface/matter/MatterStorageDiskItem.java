/*
 * Item for a portable matter storage disk whose tier comes from a MatterStorageVariant. The
 * variant supplies the capacity, the storage part returned on disassembly and the enchanted look
 * of the creative tier. Storage itself is created through MatterResourceType.STORAGE_TYPE, so the
 * disk holds only matter keys, and disk state handling goes to the shared helper passed to the
 * base class.
 */
package de.zalrono.rs2replicationinterface.matter;

import com.refinedmods.refinedstorage.common.api.storage.AbstractStorageContainerItem;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;
import com.refinedmods.refinedstorage.common.content.Items;
import com.refinedmods.refinedstorage.common.storage.StorageContainerItemHelperImpl;
import com.refinedmods.refinedstorage.common.storage.StorageVariant;
import com.refinedmods.refinedstorage.common.storage.UpgradeableStorageContainer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class MatterStorageDiskItem
    extends AbstractStorageContainerItem
    implements UpgradeableStorageContainer {

    private final MatterStorageVariant variant;

    public MatterStorageDiskItem(final MatterStorageVariant variant) {
        // Disks never stack, so each stack is one disk with its own storage.
        super(new Item.Properties().stacksTo(1), new StorageContainerItemHelperImpl());
        this.variant = variant;
    }

    @Override
    protected Long getCapacity() {
        // Null for the creative variant.
        return variant.getCapacity();
    }

    @Override
    protected String formatAmount(final long amount) {
        // Tooltip amounts are plain digits, without the unit formatting used in grids.
        return Long.toString(amount);
    }

    @Override
    protected SerializableStorage createStorage(final StorageRepository storageRepository) {
        // The repository's markAsChanged is given as the change callback, and the capacity is
        // passed as it is, including null for creative.
        return MatterResourceType.STORAGE_TYPE.create(variant.getCapacity(), storageRepository::markAsChanged);
    }

    @Override
    protected ItemStack createPrimaryDisassemblyByproduct(final int numberOfDisks) {
        return new ItemStack(Items.INSTANCE.getStorageHousing(), numberOfDisks);
    }

    @Override
    protected ItemStack createSecondaryDisassemblyByproduct(final int numberOfDisks) {
        // Creative disks give back only the housing; without this check, getStoragePart would hand
        // out the largest tier's part.
        if (variant == MatterStorageVariant.CREATIVE) {
            return ItemStack.EMPTY;
        }
        return new ItemStack(variant.getStoragePart(), numberOfDisks);
    }

    @Override
    public StorageVariant getVariant() {
        return variant;
    }

    @Override
    public boolean isFoil(final ItemStack stack) {
        // Creative disks always glint; other disks glint only when the base item would.
        return variant == MatterStorageVariant.CREATIVE || super.isFoil(stack);
    }

    @Override
    public void transferTo(final ItemStack originalUpgrade, final ItemStack target) {
        // The transfer is left to the helper, which receives the original stack and the target.
        helper.markAsToTransfer(originalUpgrade, target);
    }
}
