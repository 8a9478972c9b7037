// Stand-in for Titanium (not the real library): the block networks of one level.
package com.hrznstudio.titanium.block_network;

import com.hrznstudio.titanium.block_network.element.NetworkElement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class NetworkManager {
    private static final Map<Level, NetworkManager> MANAGERS = new WeakHashMap<>();
    private static final Map<ResourceLocation, Supplier<? extends Network>> FACTORIES = new HashMap<>();

    private final Map<BlockPos, NetworkElement> elements = new HashMap<>();

    public static synchronized NetworkManager get(Level level) {
        return MANAGERS.computeIfAbsent(level, ignored -> new NetworkManager());
    }

    public static void registerFactory(ResourceLocation type, Supplier<? extends Network> factory) {
        FACTORIES.put(type, factory);
    }

    public NetworkElement getElement(BlockPos pos) {
        return elements.get(pos);
    }

    /** Joins the element to the networks it connects to (merging them) or starts a new network. */
    public void addElement(NetworkElement element) {
        removeElement(element.getPos());
        elements.put(element.getPos(), element);
        Network network = null;
        for (Direction direction : Direction.values()) {
            NetworkElement other = elements.get(element.getPos().relative(direction));
            if (other == null || other.getNetwork() == null || !connects(element, other, direction)) {
                continue;
            }
            if (network == null) {
                network = other.getNetwork();
            } else if (other.getNetwork() != network) {
                Network merged = other.getNetwork();
                for (NetworkElement moved : List.copyOf(merged.getElements())) {
                    move(moved, network);
                }
                network.onMergedWith(merged);
            }
        }
        move(element, network != null ? network : create(element.getNetworkType()));
    }

    /** Removes the element here and splits its network when that cuts it apart. */
    public void removeElement(BlockPos pos) {
        NetworkElement element = elements.remove(pos);
        if (element == null || element.getNetwork() == null) {
            return;
        }
        Network network = element.getNetwork();
        network.removeElement(element);
        element.setNetwork(null);
        Set<NetworkElement> seen = new HashSet<>();
        boolean first = true;
        for (NetworkElement start : List.copyOf(network.getElements())) {
            if (!seen.add(start)) {
                continue;
            }
            List<NetworkElement> part = new ArrayList<>();
            Deque<NetworkElement> queue = new ArrayDeque<>(List.of(start));
            while (!queue.isEmpty()) {
                NetworkElement current = queue.poll();
                part.add(current);
                for (Direction direction : Direction.values()) {
                    NetworkElement other = elements.get(current.getPos().relative(direction));
                    if (other != null && other.getNetwork() == network && !seen.contains(other)
                            && connects(current, other, direction)) {
                        seen.add(other);
                        queue.add(other);
                    }
                }
            }
            // The first part keeps the network (and its state); the others get new networks.
            if (!first) {
                Network split = create(network.getType());
                part.forEach(moved -> move(moved, split));
            }
            first = false;
        }
    }

    private static boolean connects(NetworkElement a, NetworkElement b, Direction fromAToB) {
        return a.getNetworkType().equals(b.getNetworkType())
                && a.canConnectFrom(fromAToB)
                && b.canConnectFrom(fromAToB.getOpposite());
    }

    private static void move(NetworkElement element, Network target) {
        if (element.getNetwork() != null) {
            element.getNetwork().removeElement(element);
        }
        target.addElement(element);
        element.setNetwork(target);
    }

    private static Network create(ResourceLocation type) {
        Supplier<? extends Network> factory = FACTORIES.get(type);
        if (factory == null) {
            throw new IllegalStateException("No network factory for " + type);
        }
        return factory.get();
    }
}
