// Stand-in for Replication (not the real mod): the default replication task.
package com.buuz135.replication.api.task;

import com.buuz135.replication.api.matter_fluid.IMatterTank;
import com.buuz135.replication.api.matter_fluid.MatterStack;
import com.buuz135.replication.api.network.IMatterTanksSupplier;
import com.buuz135.replication.calculation.MatterCompound;
import com.buuz135.replication.calculation.MatterValue;
import com.buuz135.replication.calculation.ReplicationCalculation;
import com.buuz135.replication.network.MatterNetwork;
import com.hrznstudio.titanium.block_network.element.NetworkElement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class ReplicationTask implements IReplicationTask {
    private UUID uuid = UUID.randomUUID();
    private ItemStack replicatingStack;
    private int totalAmount;
    private int currentAmount;
    private Mode mode;
    private BlockPos source;
    private boolean infiniteMode;
    private boolean dirty;
    private final List<Long> replicatorsOnTask = new ArrayList<>();
    private final Map<Long, List<MatterStack>> storedMatterStack = new LinkedHashMap<>();

    public ReplicationTask(ItemStack crafting, int totalAmount, Mode mode, BlockPos source, boolean infiniteMode) {
        this.replicatingStack = crafting.copyWithCount(1);
        this.totalAmount = totalAmount;
        this.mode = mode;
        this.source = source;
        this.infiniteMode = infiniteMode;
    }

    @Override
    public boolean canAcceptReplicator(BlockPos replicator, int maximumReplicators) {
        int working = replicatorsOnTask.size();
        if (mode == Mode.SINGLE) {
            return working == 0;
        }
        return working < maximumReplicators && (infiniteMode || totalAmount - currentAmount - working > 0);
    }

    @Override
    public void acceptReplicator(BlockPos replicator) {
        if (!replicatorsOnTask.contains(replicator.asLong())) {
            replicatorsOnTask.add(replicator.asLong());
            markDirty(true);
        }
    }

    /** Drains one item's worth of matter from the network's tank suppliers, only when all of it is there. */
    @Override
    public void storeMatterStacksFor(Level level, BlockPos replicator, MatterNetwork network) {
        MatterCompound compound = ReplicationCalculation.getMatterCompound(replicatingStack);
        if (storedMatterStack.containsKey(replicator.asLong()) || compound == null) {
            return;
        }
        List<IMatterTank> tanks = new ArrayList<>();
        for (NetworkElement element : network.getMatterStacksSuppliers()) {
            if (level.getBlockEntity(element.getPos()) instanceof IMatterTanksSupplier supplier) {
                tanks.addAll(supplier.getTanks());
            }
        }
        for (MatterValue value : compound.getValues().values()) {
            if (drain(tanks, value, IFluidHandler.FluidAction.SIMULATE, null) < value.getAmount()) {
                return;
            }
        }
        List<MatterStack> drained = new ArrayList<>();
        for (MatterValue value : compound.getValues().values()) {
            drain(tanks, value, IFluidHandler.FluidAction.EXECUTE, drained);
        }
        storedMatterStack.put(replicator.asLong(), drained);
        markDirty(true);
        network.markDirty(level);
    }

    private static double drain(List<IMatterTank> tanks, MatterValue value, IFluidHandler.FluidAction action, List<MatterStack> out) {
        double got = 0;
        for (IMatterTank tank : tanks) {
            if (got >= value.getAmount()) {
                break;
            }
            MatterStack stack = tank.drain(new MatterStack(value.getMatter(), value.getAmount() - got), action);
            if (!stack.isEmpty()) {
                got += stack.getAmount();
                if (out != null) {
                    out.add(stack);
                }
            }
        }
        return got;
    }

    /** Counts one finished unit and drops that worker and its matter; the task ends when all units are done. */
    @Override
    public void finalizeReplication(Level level, BlockPos replicator, MatterNetwork network) {
        if (!infiniteMode) {
            currentAmount++;
        }
        replicatorsOnTask.remove(Long.valueOf(replicator.asLong()));
        storedMatterStack.remove(replicator.asLong());
        markDirty(true);
        if (!infiniteMode && currentAmount >= totalAmount) {
            network.getTaskManager().getPendingTasks().remove(uuid.toString());
        }
        network.onTaskValueChanged(this, level);
    }

    @Override
    public Map<Long, List<MatterStack>> getStoredMatterStack() {
        return storedMatterStack;
    }

    @Override
    public List<Long> getReplicatorsOnTask() {
        return replicatorsOnTask;
    }

    @Override
    public int getCurrentAmount() {
        return currentAmount;
    }

    @Override
    public int getTotalAmount() {
        return totalAmount;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public BlockPos getSource() {
        return source;
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public ItemStack getReplicatingStack() {
        return replicatingStack;
    }

    @Override
    public void markDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    @Override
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
        ListTag workers = new ListTag();
        for (Long worker : replicatorsOnTask) {
            CompoundTag workerTag = new CompoundTag();
            workerTag.putLong("Pos", worker);
            workers.add(workerTag);
        }
        tag.put("Replicators", workers);
        ListTag stored = new ListTag();
        storedMatterStack.forEach((worker, stacks) -> {
            CompoundTag entry = new CompoundTag();
            entry.putLong("Pos", worker);
            ListTag matter = new ListTag();
            stacks.forEach(stack -> matter.add(stack.save()));
            entry.put("Matter", matter);
            stored.add(entry);
        });
        tag.put("Stored", stored);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        uuid = tag.getUUID("Uuid");
        replicatingStack = ItemStack.parseOptional(provider, tag.getCompound("Stack"));
        totalAmount = tag.getInt("Total");
        currentAmount = tag.getInt("Current");
        mode = Mode.valueOf(tag.getString("Mode"));
        source = tag.contains("Source") ? BlockPos.of(tag.getLong("Source")) : null;
        infiniteMode = tag.getBoolean("Infinite");
        replicatorsOnTask.clear();
        for (Tag worker : tag.getList("Replicators", Tag.TAG_COMPOUND)) {
            replicatorsOnTask.add(((CompoundTag) worker).getLong("Pos"));
        }
        storedMatterStack.clear();
        for (Tag entry : tag.getList("Stored", Tag.TAG_COMPOUND)) {
            List<MatterStack> stacks = new ArrayList<>();
            for (Tag stack : ((CompoundTag) entry).getList("Matter", Tag.TAG_COMPOUND)) {
                stacks.add(MatterStack.load((CompoundTag) stack));
            }
            storedMatterStack.put(((CompoundTag) entry).getLong("Pos"), stacks);
        }
    }
}
