// Stand-in for Replication (not the real mod): a kind of matter.
package com.buuz135.replication.api;

import java.util.function.Supplier;

public interface IMatterType {
    String getName();

    /** RGB in 0..1. */
    Supplier<float[]> getColor();
}
