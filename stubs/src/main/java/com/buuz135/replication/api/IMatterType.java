// Stand-in for Replication's matter type, not the real mod.
package com.buuz135.replication.api;

import java.util.function.Supplier;

public interface IMatterType {
    String getName();

    // RGB in 0..1
    Supplier<float[]> getColor();
}
