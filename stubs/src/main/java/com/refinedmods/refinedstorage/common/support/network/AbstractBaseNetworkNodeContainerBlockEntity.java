// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.support.network;

import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.support.network.*;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block entity holding one network node. Loaded on the server it joins the networks of its neighbours (merging
 * them) or starts a new one; removed or unloaded it leaves, and the rest of its network splits where it no longer
 * connects.
 */
public abstract class AbstractBaseNetworkNodeContainerBlockEntity<T extends NetworkNode> extends BlockEntity {
    protected final T mainNetworkNode;
    private final NetworkNodeContainerProvider containerProvider = () -> Set.of(getMainContainer());
    private InWorldNetworkNodeContainer mainContainer;

    protected AbstractBaseNetworkNodeContainerBlockEntity(BlockEntityType<?> type, BlockPos pos,
                                                          BlockState state, T node) {
        super(type, pos, state);
        this.mainNetworkNode = node;
    }

    protected InWorldNetworkNodeContainer createMainContainer(T node) {
        return RefinedStorageApi.INSTANCE.createNetworkNodeContainer(this, node).build();
    }

    private InWorldNetworkNodeContainer getMainContainer() {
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

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null && !level.isClientSide()) {
            NetworkConnections.join(getMainContainer());
        }
    }

    @Override
    public void setRemoved() {
        if (level != null && !level.isClientSide()) {
            NetworkConnections.leave(getMainContainer());
        }
        super.setRemoved();
    }

    public Component getName() {
        return Component.literal(getMainContainer().getName());
    }

    public Component getDisplayName() {
        return getName();
    }
}
