// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.support.network;

import java.util.Set;

/** What the network node container capability gives: the containers of a block. */
public interface NetworkNodeContainerProvider {
    Set<InWorldNetworkNodeContainer> getContainers();
}
