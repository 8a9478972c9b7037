// Stand-in for Replication's matter stack, not the real mod.
package com.buuz135.replication.api.matter_fluid;

import com.buuz135.replication.ReplicationRegistry;
import com.buuz135.replication.api.IMatterType;

public record MatterStack(IMatterType getMatterType, double getAmount) {
    public static final MatterStack EMPTY = new MatterStack(ReplicationRegistry.EMPTY, 0);

    public boolean isEmpty() {
        return getMatterType == null || getMatterType == ReplicationRegistry.EMPTY || getAmount <= 0;
    }
}
