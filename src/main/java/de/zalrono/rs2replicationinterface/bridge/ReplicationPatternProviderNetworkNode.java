/*
 * Extends Refined Storage's pattern provider node so pattern pushes go to a Replication sink and a
 * listener learns of network changes. setReplicationSink keeps the sink and also hands it to the
 * parent node, while accept calls the kept sink directly.
 */
package de.zalrono.rs2replicationinterface.bridge;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.task.ExternalPatternSink;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.impl.node.patternprovider.PatternProviderNetworkNode;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;

import java.util.Collection;
import java.util.function.Consumer;

/**
 * Pattern provider node that forwards pattern pushes to the Replication sink and reports network changes
 * to a listener.
 */
final class ReplicationPatternProviderNetworkNode extends PatternProviderNetworkNode {
    private Consumer<Network> networkChangeListener;
    private ReplicationAutocraftingSink replicationSink;

    ReplicationPatternProviderNetworkNode(final long energyUsage, final int patternCapacity) {
        super(energyUsage, patternCapacity);
    }

    /**
     * A new listener is told the current network at once, which may be null, so it doesn't wait
     * for the next change. Passing null only unregisters.
     */
    void setNetworkChangeListener(final Consumer<Network> networkChangeListener) {
        this.networkChangeListener = networkChangeListener;
        if (networkChangeListener != null) {
            networkChangeListener.accept(getNetwork());
        }
    }

    void setReplicationSink(final ReplicationAutocraftingSink replicationSink) {
        this.replicationSink = replicationSink;
        super.setSink(replicationSink);
    }

    /**
     * With no sink set, a push is reported as SKIPPED rather than failing.
     */
    public ExternalPatternSink.Result accept(final Pattern pattern, final Collection<ResourceAmount> availableInputs, final Action action) {
        return replicationSink == null ? ExternalPatternSink.Result.SKIPPED : replicationSink.accept(pattern, availableInputs, action);
    }

    /**
     * The old network is read before the parent replaces it. The listener fires only when the
     * network changes by identity, so setting the same network again is silent.
     */
    @Override
    public void setNetwork(final Network network) {
        final var oldNetwork = getNetwork();
        super.setNetwork(network);
        if (oldNetwork != network && networkChangeListener != null) {
            networkChangeListener.accept(network);
        }
    }
}
