// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network;

import com.refinedmods.refinedstorage.api.network.node.NetworkNode;

public interface NetworkNodeContainer {
    NetworkNode getNode();
}
