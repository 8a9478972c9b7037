// Stand-in for Replication's matter compound, not the real mod.
package com.buuz135.replication.calculation;

import com.buuz135.replication.api.IMatterType;
import java.util.*;

public class MatterCompound {
    private final Map<IMatterType, MatterValue> values = new LinkedHashMap<>();

    public Map<IMatterType, MatterValue> getValues() {
        return values;
    }

    public void add(MatterValue value) {
        values.merge(value.getMatter(), value, (old, added) -> new MatterValue(old.getMatter(), old.getAmount() + added.getAmount()));
    }
}
