// Stand-in for Replication's replication task, not the real mod.
package com.buuz135.replication.api.task;

import com.buuz135.replication.api.matter_fluid.*;
import com.buuz135.replication.api.network.IMatterTanksSupplier;
import com.buuz135.replication.calculation.*;
import com.buuz135.replication.network.MatterNetwork;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public class ReplicationTask implements IReplicationTask {
    private UUID uuid = UUID.randomUUID();
    private ItemStack replicatingStack;
    private int totalAmount;
    private int currentAmount;
    private Mode mode;
    private BlockPos source;
    private boolean infiniteMode;
    private final List<Long> replicatorsOnTask = new ArrayList<>();
    private final Map<Long, List<MatterStack>> storedMatterStack = new LinkedHashMap<>();

    public ReplicationTask(ItemStack crafting, int totalAmount, Mode mode, BlockPos source, boolean infiniteMode) {
        this.replicatingStack = crafting.copyWithCount(1);
        this.totalAmount = totalAmount;
        this.mode = mode;
        this.source = source;
        this.infiniteMode = infiniteMode;
    }

    public boolean canAcceptReplicator(BlockPos replicator, int maximumReplicators) {
        int working = replicatorsOnTask.size();
        return mode == Mode.SINGLE ? working == 0 : working < maximumReplicators && (infiniteMode || totalAmount - currentAmount - working > 0);
    }

    public void acceptReplicator(BlockPos replicator) {
        if (!replicatorsOnTask.contains(replicator.asLong())) {
            replicatorsOnTask.add(replicator.asLong());
        }
    }

    // drains one item's matter from the network's suppliers, only when all of it is there
    public void storeMatterStacksFor(Level level, BlockPos replicator, MatterNetwork network) {
        MatterCompound compound = ReplicationCalculation.getMatterCompound(replicatingStack);
        if (storedMatterStack.containsKey(replicator.asLong()) || compound == null) {
            return;
        }
        List<IMatterTank> tanks = network.getMatterStacksSuppliers().stream()
                .<IMatterTank>flatMap(e -> ((IMatterTanksSupplier) level.getBlockEntity(e.getPos())).getTanks().stream())
                .toList();
        List<MatterStack> drained = new ArrayList<>();
        for (FluidAction action : List.of(FluidAction.SIMULATE, FluidAction.EXECUTE)) {
            for (MatterValue value : compound.getValues().values()) {
                double got = 0;
                for (int i = 0; i < tanks.size() && got < value.getAmount(); i++) {
                    MatterStack stack = tanks.get(i).drain(new MatterStack(value.getMatter(), value.getAmount() - got), action);
                    got += stack.getAmount();
                    if (action.execute() && !stack.isEmpty()) {
                        drained.add(stack);
                    }
                }
                if (got < value.getAmount()) {
                    return;
                }
            }
        }
        storedMatterStack.put(replicator.asLong(), drained);
        network.markDirty(level);
    }

    public void finalizeReplication(Level level, BlockPos replicator, MatterNetwork network) {
        if (!infiniteMode && ++currentAmount >= totalAmount) {
            network.getTaskManager().getPendingTasks().remove(uuid.toString());
        }
        replicatorsOnTask.remove(replicator.asLong());
        storedMatterStack.remove(replicator.asLong());
        network.onTaskValueChanged(this, level);
    }

    public Map<Long, List<MatterStack>> getStoredMatterStack() {
        return storedMatterStack;
    }

    public List<Long> getReplicatorsOnTask() {
        return replicatorsOnTask;
    }

    public int getCurrentAmount() {
        return currentAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public BlockPos getSource() {
        return source;
    }

    public UUID getUuid() {
        return uuid;
    }

    public ItemStack getReplicatingStack() {
        return replicatingStack;
    }

    // the real mod syncs dirty tasks to clients
    public void markDirty(boolean dirty) {
    }

    // workers and their matter are left out: the stand-in never saves networks and their tasks
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Uuid", uuid);
        tag.put("Stack", replicatingStack.saveOptional(provider));
        tag.putInt("Total", totalAmount);
        tag.putInt("Current", currentAmount);
        tag.putString("Mode", mode.name());
        if (source != null) {
            tag.putLong("Source", source.asLong());
        }
        tag.putBoolean("Infinite", infiniteMode);
        return tag;
    }

    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        uuid = tag.getUUID("Uuid");
        replicatingStack = ItemStack.parseOptional(provider, tag.getCompound("Stack"));
        totalAmount = tag.getInt("Total");
        currentAmount = tag.getInt("Current");
        mode = Mode.valueOf(tag.getString("Mode"));
        source = tag.contains("Source") ? BlockPos.of(tag.getLong("Source")) : null;
        infiniteMode = tag.getBoolean("Infinite");
    }
}
