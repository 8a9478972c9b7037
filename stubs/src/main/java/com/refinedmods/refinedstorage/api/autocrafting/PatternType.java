// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.api.autocrafting;

public enum PatternType {
    EXTERNAL
}
