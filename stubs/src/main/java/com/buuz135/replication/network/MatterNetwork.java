// Stand-in for Replication (not the real mod): Replication's matter network (a Titanium network).
package com.buuz135.replication.network;

import com.buuz135.replication.api.network.IMatterTanksConsumer;
import com.buuz135.replication.api.network.IMatterTanksSupplier;
import com.buuz135.replication.api.pattern.IMatterPatternHolder;
import com.buuz135.replication.api.task.IReplicationTask;
import com.hrznstudio.titanium.block_network.Network;
import com.hrznstudio.titanium.block_network.NetworkManager;
import com.hrznstudio.titanium.block_network.element.NetworkElement;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class MatterNetwork extends Network {
    public static final ResourceLocation MATTER = ResourceLocation.fromNamespaceAndPath("replication", "matter");

    static {
        NetworkManager.registerFactory(MATTER, MatterNetwork::new);
    }

    private final ReplicationTaskManager taskManager = new ReplicationTaskManager();
    private int changes;

    @Override
    public ResourceLocation getType() {
        return MATTER;
    }

    public ReplicationTaskManager getTaskManager() {
        return taskManager;
    }

    /** Elements whose block entity holds matter patterns. */
    public List<NetworkElement> getChipSuppliers() {
        return elementsWith(IMatterPatternHolder.class);
    }

    /** Elements whose block entity supplies matter tanks. */
    public List<NetworkElement> getMatterStacksSuppliers() {
        return elementsWith(IMatterTanksSupplier.class);
    }

    /** Elements whose block entity takes matter into its tanks. */
    public List<NetworkElement> getMatterStacksConsumers() {
        return elementsWith(IMatterTanksConsumer.class);
    }

    private List<NetworkElement> elementsWith(Class<?> type) {
        List<NetworkElement> found = new ArrayList<>();
        for (NetworkElement element : getElements()) {
            if (element.getLevel().isLoaded(element.getPos())
                    && type.isInstance(element.getLevel().getBlockEntity(element.getPos()))) {
                found.add(element);
            }
        }
        return found;
    }

    /** Records a change to the network's state (the real mod saves and syncs it). */
    public void markDirty(Level level) {
        changes++;
    }

    public int getChanges() {
        return changes;
    }

    public void onTaskValueChanged(IReplicationTask task, Level level) {
        markDirty(level);
    }

    /** Tasks of a network merged into this one carry over. */
    @Override
    public void onMergedWith(Network other) {
        if (other instanceof MatterNetwork matter) {
            taskManager.getPendingTasks().putAll(matter.taskManager.getPendingTasks());
        }
    }
}
