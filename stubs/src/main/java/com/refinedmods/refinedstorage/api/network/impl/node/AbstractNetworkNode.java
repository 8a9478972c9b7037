// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.impl.node;

import com.refinedmods.refinedstorage.api.network.Network;

public abstract class AbstractNetworkNode {
    protected Network network;

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void doWork() {
    }
}
