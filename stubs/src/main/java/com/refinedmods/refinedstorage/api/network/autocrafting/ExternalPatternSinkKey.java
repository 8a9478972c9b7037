// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.network.autocrafting;

/** Names the place a pattern provider sends its resources to. */
public interface ExternalPatternSinkKey {
    String getName();
}
