// Stand-in for Replication (not the real mod): the matter values of one item, one per matter type.
package com.buuz135.replication.calculation;

import com.buuz135.replication.api.IMatterType;
import java.util.LinkedHashMap;
import java.util.Map;

public class MatterCompound {
    private final Map<IMatterType, MatterValue> values = new LinkedHashMap<>();

    public Map<IMatterType, MatterValue> getValues() {
        return values;
    }

    /** Adds the value, summing it with a value of the same type already held. */
    public void add(MatterValue value) {
        values.merge(value.getMatter(), value,
                (old, added) -> new MatterValue(old.getMatter(), old.getAmount() + added.getAmount()));
    }

    public MatterCompound copy() {
        MatterCompound copy = new MatterCompound();
        values.values().forEach(copy::add);
        return copy;
    }
}
