// Stand-in for Replication's matter network, not the real mod.
package com.buuz135.replication.network;

import com.buuz135.replication.api.network.*;
import com.buuz135.replication.api.pattern.IMatterPatternHolder;
import com.buuz135.replication.api.task.IReplicationTask;
import com.hrznstudio.titanium.block_network.Network;
import com.hrznstudio.titanium.block_network.element.NetworkElement;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class MatterNetwork extends Network {
    public static final ResourceLocation MATTER = ResourceLocation.fromNamespaceAndPath("replication", "matter");

    private final ReplicationTaskManager taskManager = new ReplicationTaskManager();

    public ReplicationTaskManager getTaskManager() {
        return taskManager;
    }

    public List<NetworkElement> getChipSuppliers() {
        return elementsWith(IMatterPatternHolder.class);
    }

    public List<NetworkElement> getMatterStacksSuppliers() {
        return elementsWith(IMatterTanksSupplier.class);
    }

    public List<NetworkElement> getMatterStacksConsumers() {
        return elementsWith(IMatterTanksConsumer.class);
    }

    private List<NetworkElement> elementsWith(Class<?> type) {
        return getElements().stream()
                .filter(e -> e.getLevel().isLoaded(e.getPos()) && type.isInstance(e.getLevel().getBlockEntity(e.getPos())))
                .toList();
    }

    // the real mod saves and syncs the network here
    public void markDirty(Level level) {
    }

    public void onTaskValueChanged(IReplicationTask task, Level level) {
        markDirty(level);
    }

    @Override
    public void onMergedWith(Network other) {
        taskManager.getPendingTasks().putAll(((MatterNetwork) other).taskManager.getPendingTasks());
    }
}
