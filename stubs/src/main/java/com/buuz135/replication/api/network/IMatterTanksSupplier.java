// Stand-in for Replication's matter supplier, not the real mod.
package com.buuz135.replication.api.network;

import com.buuz135.replication.api.matter_fluid.IMatterTank;
import java.util.List;

public interface IMatterTanksSupplier {
    List<? extends IMatterTank> getTanks();

    int getPriority();
}
