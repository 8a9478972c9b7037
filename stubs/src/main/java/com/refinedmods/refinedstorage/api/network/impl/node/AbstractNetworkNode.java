// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.impl.node;

import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.node.NetworkNode;

public abstract class AbstractNetworkNode implements NetworkNode {
    protected Network network;

    @Override
    public Network getNetwork() {
        return network;
    }

    @Override
    public void setNetwork(Network network) {
        this.network = network;
    }

    @Override
    public void doWork() {
    }
}
