// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.support.network;

import com.refinedmods.refinedstorage.api.network.impl.node.AbstractNetworkNode;
import net.minecraft.world.level.block.entity.BlockEntity;

public record InWorldNetworkNodeContainer(BlockEntity blockEntity, AbstractNetworkNode node, String name) {
    public AbstractNetworkNode getNode() {
        return node;
    }

    public record Builder(BlockEntity blockEntity, AbstractNetworkNode node, String name) {
        public Builder name(String name) {
            return new Builder(blockEntity, node, name);
        }

        public InWorldNetworkNodeContainer build() {
            return new InWorldNetworkNodeContainer(blockEntity, node, name);
        }
    }
}
