// Stand-in for Replication (not the real mod): a job of replicating an item that replicators on a matter network work on.
package com.buuz135.replication.api.task;

import com.buuz135.replication.api.matter_fluid.MatterStack;
import com.buuz135.replication.network.MatterNetwork;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface IReplicationTask {
    enum Mode {
        /** One replicator works the whole task. */
        SINGLE,
        /** Several replicators share the units. */
        MULTIPLE
    }

    boolean canAcceptReplicator(BlockPos replicator, int maximumReplicators);

    void acceptReplicator(BlockPos replicator);

    void storeMatterStacksFor(Level level, BlockPos replicator, MatterNetwork network);

    void finalizeReplication(Level level, BlockPos replicator, MatterNetwork network);

    /** Matter held per worker, keyed by the worker's packed position. */
    Map<Long, List<MatterStack>> getStoredMatterStack();

    /** Packed positions of the replicators working on the task. */
    List<Long> getReplicatorsOnTask();

    int getCurrentAmount();

    int getTotalAmount();

    Mode getMode();

    BlockPos getSource();

    UUID getUuid();

    ItemStack getReplicatingStack();

    void markDirty(boolean dirty);

    CompoundTag serializeNBT(HolderLookup.Provider provider);

    void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag);
}
