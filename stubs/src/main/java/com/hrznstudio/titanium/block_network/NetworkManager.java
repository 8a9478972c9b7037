// Stand-in for Titanium's network manager, not the real library.
package com.hrznstudio.titanium.block_network;

import com.hrznstudio.titanium.block_network.element.NetworkElement;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class NetworkManager {
    /**
     * Managers are kept only in memory here, weakly keyed by level, so networks are lost when the
     * level unloads; Titanium's NetworkManager is world saved data and keeps its networks across a
     * reload.
     */
    private static final Map<Level, NetworkManager> MANAGERS = new WeakHashMap<>();

    private final Map<BlockPos, NetworkElement> elements = new HashMap<>();

    public static NetworkManager get(Level level) {
        return MANAGERS.computeIfAbsent(level, l -> new NetworkManager());
    }

    public NetworkElement getElement(BlockPos pos) {
        return elements.get(pos);
    }

    public void addElement(NetworkElement element) {
        removeElement(element.getPos());
        elements.put(element.getPos(), element);
        Network network = null;
        for (Direction direction : Direction.values()) {
            NetworkElement other = elements.get(element.getPos().relative(direction));
            if (other == null || !connects(element, other, direction) || other.getNetwork() == network) {
                continue;
            }
            if (network == null) {
                network = other.getNetwork();
            } else {
                Network merged = other.getNetwork();
                for (NetworkElement moved : List.copyOf(merged.getElements())) {
                    move(moved, network);
                }
                network.onMergedWith(merged);
            }
        }
        move(element, network != null ? network : element.createNetwork());
    }

    // on a split, the part reached first keeps the network (and its tasks)
    public void removeElement(BlockPos pos) {
        NetworkElement element = elements.remove(pos);
        Network network = element == null ? null : element.getNetwork();
        if (network == null) {
            return;
        }
        network.removeElement(element);
        element.setNetwork(null);
        Set<NetworkElement> seen = new HashSet<>();
        for (NetworkElement start : List.copyOf(network.getElements())) {
            if (!seen.add(start)) {
                continue;
            }
            Network target = seen.size() == 1 ? network : start.createNetwork();
            Deque<NetworkElement> queue = new ArrayDeque<>(List.of(start));
            while (!queue.isEmpty()) {
                NetworkElement current = queue.poll();
                move(current, target);
                for (Direction direction : Direction.values()) {
                    NetworkElement other = elements.get(current.getPos().relative(direction));
                    if (other != null && other.getNetwork() == network && connects(current, other, direction) && seen.add(other)) {
                        queue.add(other);
                    }
                }
            }
        }
    }

    private static boolean connects(NetworkElement a, NetworkElement b, Direction fromAToB) {
        return a.getNetworkType().equals(b.getNetworkType()) && connectsOn(a, fromAToB) && connectsOn(b, fromAToB.getOpposite());
    }

    private static boolean connectsOn(NetworkElement element, Direction side) {
        BlockState state = element.getLevel().getBlockState(element.getPos());
        return !(state.getBlock() instanceof INetworkDirectionalConnection connection)
                || connection.canConnect(element.getLevel(), element.getPos(), state, side);
    }

    private static void move(NetworkElement element, Network target) {
        if (element.getNetwork() != null) {
            element.getNetwork().removeElement(element);
        }
        target.addElement(element);
        element.setNetwork(target);
    }
}
