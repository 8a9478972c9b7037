// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.storage;

public interface Actor {
    Actor EMPTY = new Actor() {
    };
}
