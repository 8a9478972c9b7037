// Stand-in for Titanium's block network, not the real library.
package com.hrznstudio.titanium.block_network;

import com.hrznstudio.titanium.block_network.element.NetworkElement;
import java.util.*;

public abstract class Network {
    private final Set<NetworkElement> elements = new LinkedHashSet<>();

    public Set<NetworkElement> getElements() {
        return elements;
    }

    public void addElement(NetworkElement element) {
        elements.add(element);
    }

    public void removeElement(NetworkElement element) {
        elements.remove(element);
    }

    public void onMergedWith(Network other) {
    }
}
