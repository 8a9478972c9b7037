// Stand-in for Replication (not the real mod): the replication tasks of one matter network.
package com.buuz135.replication.network;

import com.buuz135.replication.api.task.IReplicationTask;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReplicationTaskManager {
    private final Map<String, IReplicationTask> pendingTasks = new LinkedHashMap<>();

    /** Tasks by UUID string, in the order they were added. */
    public Map<String, IReplicationTask> getPendingTasks() {
        return pendingTasks;
    }
}
