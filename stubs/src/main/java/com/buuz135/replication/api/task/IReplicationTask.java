// Stand-in for Replication's replication task, not the real mod.
package com.buuz135.replication.api.task;

import com.buuz135.replication.api.matter_fluid.MatterStack;
import com.buuz135.replication.network.MatterNetwork;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface IReplicationTask {
    enum Mode { SINGLE, MULTIPLE }

    boolean canAcceptReplicator(BlockPos replicator, int maximumReplicators);

    void acceptReplicator(BlockPos replicator);

    void storeMatterStacksFor(Level level, BlockPos replicator, MatterNetwork network);

    void finalizeReplication(Level level, BlockPos replicator, MatterNetwork network);

    Map<Long, List<MatterStack>> getStoredMatterStack();

    List<Long> getReplicatorsOnTask();

    int getCurrentAmount();

    int getTotalAmount();

    BlockPos getSource();

    UUID getUuid();

    ItemStack getReplicatingStack();

    void markDirty(boolean dirty);

    CompoundTag serializeNBT(HolderLookup.Provider provider);

    void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag);
}
