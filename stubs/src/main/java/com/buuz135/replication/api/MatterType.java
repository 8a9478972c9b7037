// Stand-in for Replication (not the real mod): a named matter type with a colour.
package com.buuz135.replication.api;

import java.util.function.Supplier;

public record MatterType(String name, float red, float green, float blue) implements IMatterType {
    @Override
    public String getName() {
        return name;
    }

    @Override
    public Supplier<float[]> getColor() {
        return () -> new float[] {red, green, blue};
    }
}
