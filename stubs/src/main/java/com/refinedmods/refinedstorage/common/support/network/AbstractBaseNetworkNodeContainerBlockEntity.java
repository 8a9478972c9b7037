// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.support.network;

import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.impl.node.AbstractNetworkNode;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.support.network.*;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractBaseNetworkNodeContainerBlockEntity<T extends AbstractNetworkNode> extends BlockEntity {
    protected final T mainNetworkNode;
    private InWorldNetworkNodeContainer mainContainer;
    private final NetworkNodeContainerProvider containerProvider = () -> Set.of(mainContainer());

    protected AbstractBaseNetworkNodeContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                                          T node) {
        super(type, pos, state);
        this.mainNetworkNode = node;
    }

    protected InWorldNetworkNodeContainer createMainContainer(T node) {
        return RefinedStorageApi.INSTANCE.createNetworkNodeContainer(this, node).build();
    }

    private InWorldNetworkNodeContainer mainContainer() {
        if (mainContainer == null) {
            mainContainer = createMainContainer(mainNetworkNode);
        }
        return mainContainer;
    }

    public NetworkNodeContainerProvider getContainerProvider() {
        return containerProvider;
    }

    public void doWork() {
        mainNetworkNode.doWork();
    }

    public Component getName() {
        return Component.literal(mainContainer().name());
    }

    public Component getDisplayName() {
        return getName();
    }

    /**
     * Neighbours on all six sides are joined here without any connection checks, unlike Refined
     * Storage, where each block's connection rules decide which sides may link.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        if (level.isClientSide() || mainNetworkNode.getNetwork() != null) {
            return;
        }
        Network network = null;
        for (Direction direction : Direction.values()) {
            NetworkNodeContainerProvider provider = level.getCapability(
                RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability(),
                worldPosition.relative(direction), direction.getOpposite());
            if (provider == null) {
                continue;
            }
            for (InWorldNetworkNodeContainer neighbour : provider.getContainers()) {
                Network other = neighbour.getNode().getNetwork();
                if (network == null) {
                    network = other;
                } else if (other != null && other != network) {
                    for (InWorldNetworkNodeContainer moved : List.copyOf(other.getContainers())) {
                        other.removeContainer(moved);
                        network.addContainer(moved);
                    }
                }
            }
        }
        (network == null ? new Network() : network).addContainer(mainContainer());
    }

    /**
     * Removal only takes this container out of its network, so a network cut in two is not split
     * here, unlike Refined Storage, which rebuilds the networks on either side.
     */
    @Override
    public void setRemoved() {
        if (mainNetworkNode.getNetwork() != null) {
            mainNetworkNode.getNetwork().removeContainer(mainContainer());
        }
        super.setRemoved();
    }
}
