// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.support.network;

import com.refinedmods.refinedstorage.api.network.*;
import com.refinedmods.refinedstorage.common.api.support.network.*;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;
import java.util.*;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Containers connect to the containers of the six neighbouring blocks. */
public final class NetworkConnections {
    private NetworkConnections() {
    }

    public static void join(InWorldNetworkNodeContainer container) {
        if (container.getNode().getNetwork() != null) {
            return;
        }
        Network network = null;
        for (InWorldNetworkNodeContainer neighbour : neighbours(container)) {
            Network other = neighbour.getNode().getNetwork();
            if (other == null || other == network) {
                continue;
            }
            if (network == null) {
                network = other;
            } else {
                for (NetworkNodeContainer moved : List.copyOf(other.getContainers())) {
                    other.removeContainer(moved);
                    network.addContainer(moved);
                }
            }
        }
        (network == null ? new Network() : network).addContainer(container);
    }

    public static void leave(InWorldNetworkNodeContainer container) {
        Network network = container.getNode().getNetwork();
        if (network == null) {
            return;
        }
        network.removeContainer(container);
        Set<NetworkNodeContainer> rest = new LinkedHashSet<>(network.getContainers());
        boolean first = true;
        while (!rest.isEmpty()) {
            Set<NetworkNodeContainer> group = new LinkedHashSet<>();
            Deque<NetworkNodeContainer> queue = new ArrayDeque<>(List.of(rest.iterator().next()));
            while (!queue.isEmpty()) {
                NetworkNodeContainer next = queue.poll();
                if (rest.remove(next)) {
                    group.add(next);
                    if (next instanceof InWorldNetworkNodeContainer inWorld) {
                        queue.addAll(neighbours(inWorld));
                    }
                }
            }
            if (first) {
                first = false;
                continue;
            }
            Network split = new Network();
            for (NetworkNodeContainer moved : group) {
                network.removeContainer(moved);
                split.addContainer(moved);
            }
        }
    }

    private static List<InWorldNetworkNodeContainer> neighbours(InWorldNetworkNodeContainer container) {
        List<InWorldNetworkNodeContainer> neighbours = new ArrayList<>();
        BlockEntity blockEntity = container.getBlockEntity();
        Level level = blockEntity.getLevel();
        if (level == null) {
            return neighbours;
        }
        for (Direction direction : Direction.values()) {
            NetworkNodeContainerProvider provider = level.getCapability(
                RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability(),
                blockEntity.getBlockPos().relative(direction),
                direction.getOpposite()
            );
            if (provider != null) {
                neighbours.addAll(provider.getContainers());
            }
        }
        return neighbours;
    }
}
