// Stand-in for Titanium (not the real library): a set of connected network elements of one type.
package com.hrznstudio.titanium.block_network;

import com.hrznstudio.titanium.block_network.element.NetworkElement;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public abstract class Network {
    private final Set<NetworkElement> elements = new LinkedHashSet<>();

    public abstract ResourceLocation getType();

    public Set<NetworkElement> getElements() {
        return elements;
    }

    public void addElement(NetworkElement element) {
        elements.add(element);
    }

    public void removeElement(NetworkElement element) {
        elements.remove(element);
    }

    /** Called when {@code other} is merged into this network (its elements already moved). */
    public void onMergedWith(Network other) {
    }
}
