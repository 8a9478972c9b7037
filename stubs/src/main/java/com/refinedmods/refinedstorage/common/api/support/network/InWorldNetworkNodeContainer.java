// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.support.network;

import com.refinedmods.refinedstorage.api.network.NetworkNodeContainer;
import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A network node placed in the world by a block entity. */
public class InWorldNetworkNodeContainer implements NetworkNodeContainer {
    private final BlockEntity blockEntity;
    private final NetworkNode node;
    private final String name;

    private InWorldNetworkNodeContainer(BlockEntity blockEntity, NetworkNode node, String name) {
        this.blockEntity = blockEntity;
        this.node = node;
        this.name = name;
    }

    @Override
    public NetworkNode getNode() {
        return node;
    }

    public BlockEntity getBlockEntity() {
        return blockEntity;
    }

    public String getName() {
        return name;
    }

    public static final class Builder {
        private final BlockEntity blockEntity;
        private final NetworkNode node;
        private String name = "main";

        public Builder(BlockEntity blockEntity, NetworkNode node) {
            this.blockEntity = blockEntity;
            this.node = node;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public InWorldNetworkNodeContainer build() {
            return new InWorldNetworkNodeContainer(blockEntity, node, name);
        }
    }
}
