/*
 * A replication task that only lets replicators start units up to an authorized count, which can
 * be raised later through authorizeUnits. The authorized count is always clamped to between 0 and
 * the task's total amount, and it is saved to NBT with a gated marker. When a replicator needs
 * matter, the task first hands it an orphaned bundle left by a replicator no longer on the task.
 * Only if none exists does it claim a new bundle from the GatedMatterBundleSource block entity at
 * the task's source position.
 */
package de.zalrono.rs2replicationinterface.bridge;

import com.buuz135.replication.api.matter_fluid.MatterStack;
import com.buuz135.replication.api.task.IReplicationTask;
import com.buuz135.replication.api.task.ReplicationTask;
import com.buuz135.replication.network.MatterNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class GatedReplicationTask extends ReplicationTask {
    public static final String TAG_GATED = "rs2replicationinterface_gated";
    private static final String TAG_AUTHORIZED_AMOUNT = "rs2replicationinterface_authorized_amount";

    /**
     * Number of units allowed to start, always kept within 0..totalAmount.
     */
    private int authorizedAmount;

    public GatedReplicationTask(
            final ItemStack crafting,
            final int totalAmount,
            final IReplicationTask.Mode mode,
            final BlockPos source,
            final boolean infiniteMode,
            final int authorizedAmount) {
        super(crafting, totalAmount, mode, source, infiniteMode);
        // normalizeAuthorizedAmount reads getTotalAmount, so the super constructor must run first.
        this.authorizedAmount = normalizeAuthorizedAmount(authorizedAmount);
    }

    public int getAuthorizedAmount() {
        return authorizedAmount;
    }

    public void setAuthorizedAmount(final int authorizedAmount) {
        this.authorizedAmount = normalizeAuthorizedAmount(authorizedAmount);
        this.markDirty(true);
    }

    public void authorizeUnits(final int units) {
        if (units <= 0) {
            return;
        }
        // addExact throws ArithmeticException on int overflow instead of wrapping, and the sum is
        // then clamped. For example, authorized 3, total 5 and units 4 gives 7, which is stored as
        // 5.
        this.setAuthorizedAmount(Math.addExact(authorizedAmount, units));
    }

    @Override
    public boolean canAcceptReplicator(final BlockPos replicator, final int maximumReplicators) {
        if (!super.canAcceptReplicator(replicator, maximumReplicators)) {
            return false;
        }

        // Finished units plus replicators already working count against the authorization. For
        // example, current 2 with 1 replicator and authorized 3 gives 3 < 3, which is false, so
        // the replicator is refused.
        final long committed = (long) this.getCurrentAmount() + this.getReplicatorsOnTask().size();
        return committed < authorizedAmount;
    }

    public void storeMatterStacksFor(final Level level, final BlockPos replicator, final MatterNetwork network) {
        // A replicator that already holds a bundle is not given another.
        if (this.getStoredMatterStack().containsKey(replicator.asLong())) {
            return;
        }

        final Iterator<Map.Entry<Long, List<MatterStack>>> stored = this.getStoredMatterStack().entrySet().iterator();
        while (stored.hasNext()) {
            Map.Entry<Long, List<MatterStack>> orphan = stored.next();
            // Bundles whose replicator is still on the task stay with it, and only the first
            // orphan found is reassigned.
            if (this.getReplicatorsOnTask().contains(orphan.getKey())) {
                continue;
            }

            final List<MatterStack> claimed = orphan.getValue();
            // Removing through the iterator before the put avoids modifying the map while it is
            // being iterated, and the method returns right after, so the iterator is not used
            // again.
            stored.remove();
            this.getStoredMatterStack().put(replicator.asLong(), claimed);
            this.markDirty(true);
            if (level instanceof ServerLevel serverLevel) {
                network.markDirty(serverLevel);
            }
            return;
        }

        // New bundles are claimed only on the server and only for a task that has a source
        // position.
        if (!(level instanceof ServerLevel serverLevel) || this.getSource() == null) {
            return;
        }

        if (!(level.getBlockEntity(this.getSource()) instanceof GatedMatterBundleSource source)) {
            return;
        }

        final List<MatterStack> claimed = source.claimMatterBundle(this.getUuid(), this.getReplicatingStack());
        // A null or empty claim leaves the replicator without matter, so it can retry on a later
        // call.
        if (claimed == null || claimed.isEmpty()) {
            return;
        }

        // The claimed list is copied, so the task stores its own list.
        this.getStoredMatterStack().put(replicator.asLong(), new ArrayList<>(claimed));
        this.markDirty(true);
        network.markDirty(serverLevel);
    }

    @Override
    public CompoundTag serializeNBT(final HolderLookup.Provider provider) {
        final CompoundTag tag = super.serializeNBT(provider);
        tag.putBoolean(TAG_GATED, true);
        tag.putInt(TAG_AUTHORIZED_AMOUNT, authorizedAmount);
        return tag;
    }

    @Override
    public void deserializeNBT(final HolderLookup.Provider provider, final CompoundTag tag) {
        super.deserializeNBT(provider, tag);
        // CompoundTag.getInt gives 0 for a missing key, so a tag without this entry loads with
        // nothing authorized.
        this.authorizedAmount = normalizeAuthorizedAmount(tag.getInt(TAG_AUTHORIZED_AMOUNT));
    }

    private int normalizeAuthorizedAmount(final int amount) {
        // Clamps to 0..totalAmount. For example, with total 5, -2 becomes 0 and 8 becomes 5.
        return Math.max(0, Math.min(this.getTotalAmount(), amount));
    }
}
