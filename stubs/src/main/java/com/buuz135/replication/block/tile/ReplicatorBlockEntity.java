// Stand-in for Replication (not the real mod): the replicator, working units of its matter network's tasks.
package com.buuz135.replication.block.tile;

import com.buuz135.replication.ReplicationMod;
import com.buuz135.replication.api.task.IReplicationTask;
import com.buuz135.replication.network.MatterNetwork;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class ReplicatorBlockEntity extends NetworkBlockEntity {
    /** Ticks a unit takes once its matter is held. */
    public static final int WORK_TIME = 5;

    private String taskId;
    private int progress;
    private ItemStack output = ItemStack.EMPTY;
    private BlockPos outputTarget;

    public ReplicatorBlockEntity(BlockPos pos, BlockState state) {
        super(ReplicationMod.REPLICATOR_ENTITY.get(), pos, state);
    }

    /** Joins a task, gets the unit's matter, works WORK_TIME ticks, then delivers the item to the task's source. */
    @Override
    public void serverTick() {
        if (!output.isEmpty()) {
            deliver();
            if (!output.isEmpty()) {
                return;
            }
        }
        MatterNetwork network = getNetwork();
        if (network == null) {
            return;
        }
        IReplicationTask task = getTask(network);
        if (task == null && (task = joinTask(network)) == null) {
            return;
        }
        task.storeMatterStacksFor(level, worldPosition, network);
        if (!task.getStoredMatterStack().containsKey(worldPosition.asLong())) {
            return;
        }
        setChanged();
        if (++progress < WORK_TIME) {
            return;
        }
        output = task.getReplicatingStack().copyWithCount(1);
        outputTarget = task.getSource();
        task.finalizeReplication(level, worldPosition, network);
        taskId = null;
        progress = 0;
        deliver();
    }

    private IReplicationTask getTask(MatterNetwork network) {
        IReplicationTask task = taskId == null ? null : network.getTaskManager().getPendingTasks().get(taskId);
        if (task == null || !task.getReplicatorsOnTask().contains(worldPosition.asLong())) {
            taskId = null;
            progress = 0;
            return null;
        }
        return task;
    }

    private IReplicationTask joinTask(MatterNetwork network) {
        int replicators = (int) network.getElements().stream()
                .filter(element -> level.getBlockEntity(element.getPos()) instanceof ReplicatorBlockEntity)
                .count();
        for (IReplicationTask task : network.getTaskManager().getPendingTasks().values()) {
            if (task.canAcceptReplicator(worldPosition, replicators)) {
                task.acceptReplicator(worldPosition);
                taskId = task.getUuid().toString();
                network.onTaskValueChanged(task, level);
                return task;
            }
        }
        return null;
    }

    /** Puts the finished item into the item handler at the task's source (side UP), keeping what it refuses. */
    private void deliver() {
        IItemHandler handler = outputTarget == null
                ? null
                : level.getCapability(Capabilities.ItemHandler.BLOCK, outputTarget, Direction.UP);
        if (handler == null) {
            return;
        }
        for (int slot = 0; slot < handler.getSlots() && !output.isEmpty(); slot++) {
            output = handler.insertItem(slot, output, false);
        }
        if (output.isEmpty()) {
            outputTarget = null;
        }
        setChanged();
    }

    /** Leaves the current task, dropping the matter the task held for this replicator. */
    public void cancelTask() {
        leaveTask(true);
    }

    private void leaveTask(boolean dropMatter) {
        MatterNetwork network = getNetwork();
        IReplicationTask task = network == null || taskId == null
                ? null
                : network.getTaskManager().getPendingTasks().get(taskId);
        if (task != null) {
            task.getReplicatorsOnTask().remove(Long.valueOf(worldPosition.asLong()));
            if (dropMatter) {
                task.getStoredMatterStack().remove(worldPosition.asLong());
            }
            task.markDirty(true);
            network.onTaskValueChanged(task, level);
        }
        taskId = null;
        progress = 0;
        setChanged();
    }

    /** A broken replicator leaves its task; matter held for it stays on the task for another replicator. */
    @Override
    public void setRemoved() {
        if (level != null && !level.isClientSide && !isUnloaded()) {
            leaveTask(false);
        }
        super.setRemoved();
    }

    public String getTaskId() {
        return taskId;
    }

    /** The finished item still waiting for its target to take it. */
    public ItemStack getOutput() {
        return output;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        if (taskId != null) {
            tag.putString("Task", taskId);
        }
        tag.putInt("Progress", progress);
        tag.put("Output", output.saveOptional(provider));
        if (outputTarget != null) {
            tag.putLong("OutputTarget", outputTarget.asLong());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        taskId = tag.contains("Task") ? tag.getString("Task") : null;
        progress = tag.getInt("Progress");
        output = ItemStack.parseOptional(provider, tag.getCompound("Output"));
        outputTarget = tag.contains("OutputTarget") ? BlockPos.of(tag.getLong("OutputTarget")) : null;
    }
}
