// Stand-in for Replication (not the real mod): a block entity whose matter tanks the network may fill.
package com.buuz135.replication.api.network;

import com.buuz135.replication.api.matter_fluid.IMatterTank;
import java.util.List;

public interface IMatterTanksConsumer {
    List<? extends IMatterTank> getTanks();

    int getPriority();
}
