// Stand-in for Replication's replicator, not the real mod.
package com.buuz135.replication.block.tile;

import com.buuz135.replication.ReplicationMod;
import com.buuz135.replication.api.task.IReplicationTask;
import com.buuz135.replication.network.MatterNetwork;
import net.minecraft.core.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class ReplicatorBlockEntity extends NetworkBlockEntity {
    public static final int WORK_TIME = 5;

    private String taskId;
    private int progress;
    private ItemStack output = ItemStack.EMPTY;
    private BlockPos outputTarget;

    public ReplicatorBlockEntity(BlockPos pos, BlockState state) {
        super(ReplicationMod.REPLICATOR_ENTITY.get(), pos, state);
    }

    @Override
    public void serverTick() {
        deliver();
        MatterNetwork network = getNetwork();
        if (!output.isEmpty() || network == null) {
            return;
        }
        IReplicationTask task = getTask(network);
        if (task == null || !task.getReplicatorsOnTask().contains(worldPosition.asLong())) {
            progress = 0;
            task = joinTask(network);
            if (task == null) {
                return;
            }
        }
        task.storeMatterStacksFor(level, worldPosition, network);
        if (!task.getStoredMatterStack().containsKey(worldPosition.asLong()) || ++progress < WORK_TIME) {
            return;
        }
        output = task.getReplicatingStack().copyWithCount(1);
        outputTarget = task.getSource();
        task.finalizeReplication(level, worldPosition, network);
        deliver();
    }

    private IReplicationTask getTask(MatterNetwork network) {
        return taskId == null ? null : network.getTaskManager().getPendingTasks().get(taskId);
    }

    private IReplicationTask joinTask(MatterNetwork network) {
        taskId = null;
        int replicators = (int) network.getElements().stream().filter(e -> level.getBlockEntity(e.getPos()) instanceof ReplicatorBlockEntity).count();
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

    private void deliver() {
        IItemHandler handler = output.isEmpty() || outputTarget == null ? null : level.getCapability(Capabilities.ItemHandler.BLOCK, outputTarget, Direction.UP);
        for (int slot = 0; handler != null && slot < handler.getSlots() && !output.isEmpty(); slot++) {
            output = handler.insertItem(slot, output, false);
        }
    }

    public void cancelTask() {
        leaveTask(true);
    }

    private void leaveTask(boolean dropMatter) {
        MatterNetwork network = getNetwork();
        IReplicationTask task = network == null ? null : getTask(network);
        if (task != null) {
            task.getReplicatorsOnTask().remove(worldPosition.asLong());
            if (dropMatter) {
                task.getStoredMatterStack().remove(worldPosition.asLong());
            }
            network.onTaskValueChanged(task, level);
        }
        taskId = null;
    }

    // the matter held for a broken replicator stays on the task for another one
    @Override
    public void setRemoved() {
        if (!level.isClientSide && !isUnloaded()) {
            leaveTask(false);
        }
        super.setRemoved();
    }
}
