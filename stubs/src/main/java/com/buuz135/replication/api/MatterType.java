// Stand-in for Replication's matter type, not the real mod.
package com.buuz135.replication.api;

import java.util.function.Supplier;

public record MatterType(String getName, float red, float green, float blue) implements IMatterType {
    public Supplier<float[]> getColor() {
        return () -> new float[] {red, green, blue};
    }
}
