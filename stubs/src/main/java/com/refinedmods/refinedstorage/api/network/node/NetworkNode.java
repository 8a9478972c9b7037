// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.node;

import com.refinedmods.refinedstorage.api.network.Network;

public interface NetworkNode {
    Network getNetwork();

    void setNetwork(Network network);

    void doWork();
}
