// Stand-in for Replication's task manager, not the real mod.
package com.buuz135.replication.network;

import com.buuz135.replication.api.task.IReplicationTask;
import java.util.*;

public class ReplicationTaskManager {
    private final Map<String, IReplicationTask> pendingTasks = new LinkedHashMap<>();

    public Map<String, IReplicationTask> getPendingTasks() {
        return pendingTasks;
    }
}
