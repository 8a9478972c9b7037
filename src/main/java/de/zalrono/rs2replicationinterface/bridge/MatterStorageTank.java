/*
 * Presents one matter type stored in a Refined Storage root storage as a Replication matter tank.
 * Each read, fill and drain goes to the storage under a MatterResourceKey built from the type id.
 * The Replication FluidAction is mapped onto Refined Storage's EXECUTE or SIMULATE action.
 * Fractional matter amounts are rounded up to whole storage units.
 */
package de.zalrono.rs2replicationinterface.bridge;

import com.buuz135.replication.api.IMatterType;
import com.buuz135.replication.api.matter_fluid.IMatterTank;
import com.buuz135.replication.api.matter_fluid.MatterStack;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;
import de.zalrono.rs2replicationinterface.matter.MatterResourceKey;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class MatterStorageTank implements IMatterTank {
    private final ReplicationInterfaceBlockEntity bridge;
    private final RootStorage storage;
    private final IMatterType matterType;
    private final ResourceLocation matterTypeId;

    public MatterStorageTank(
            final ReplicationInterfaceBlockEntity bridge,
            final RootStorage storage,
            final IMatterType matterType,
            final ResourceLocation matterTypeId) {
        this.bridge = bridge;
        this.storage = storage;
        this.matterType = matterType;
        this.matterTypeId = matterTypeId;
    }

    private MatterResourceKey resourceKey() {
        return new MatterResourceKey(matterTypeId);
    }

    @Override
    public MatterStack getMatter() {
        return new MatterStack(matterType, getMatterAmount());
    }

    @Override
    public double getMatterAmount() {
        // The amount is read from the storage on every call, so it always reflects current network
        // contents.
        return storage.get(resourceKey());
    }

    @Override
    public double getCapacity() {
        // The tank reports no limit of its own. How much is accepted depends only on what
        // storage.insert returns.
        return Long.MAX_VALUE;
    }

    @Override
    public boolean isMatterValid(final MatterStack stack) {
        return !stack.isEmpty() && stack.getMatterType().equals(matterType);
    }

    @Override
    public double fill(final MatterStack stack, final IFluidHandler.FluidAction action) {
        // Empty stacks and other matter types are refused without touching the storage.
        if (!isMatterValid(stack)) {
            return 0;
        }

        // Amounts are rounded up and negatives become 0. For example, a fill of 2.3 asks the
        // storage to insert 3.
        long requested = Math.max(0L, (long) Math.ceil(stack.getAmount()));
        long inserted = storage.insert(resourceKey(), requested, action == IFluidHandler.FluidAction.EXECUTE ? Action.EXECUTE : Action.SIMULATE, Actor.EMPTY);
        RS2ReplicationInterface.debugLog("Replication -> RS matter output: matter={}, requested={}, inserted={}, action={}",
                matterTypeId,
                requested,
                inserted,
                action
        );
        // Reports what the storage actually took, which may be less than requested, or 0 if the
        // storage is full.
        return inserted;
    }

    @Override
    public MatterStack drain(final double amount, final IFluidHandler.FluidAction action) {
        long requested = Math.max(0L, (long) Math.ceil(amount));
        Action storageAction = action == IFluidHandler.FluidAction.EXECUTE ? Action.EXECUTE : Action.SIMULATE;
        long extracted = storage.extract(resourceKey(), requested, storageAction, Actor.EMPTY);
        // Returning EMPTY on zero lets callers test isEmpty instead of comparing amounts.
        return extracted == 0 ? MatterStack.EMPTY : new MatterStack(matterType, extracted);
    }

    @Override
    public MatterStack drain(final MatterStack stack, final IFluidHandler.FluidAction action) {
        // Checks the type first and then delegates to the amount-based drain, which rounds up the
        // same way.
        return isMatterValid(stack) ? drain(stack.getAmount(), action) : MatterStack.EMPTY;
    }
}
