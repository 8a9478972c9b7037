// Stand-in for Replication's matter value, not the real mod.
package com.buuz135.replication.calculation;

import com.buuz135.replication.api.IMatterType;

public record MatterValue(IMatterType getMatter, double getAmount) {
}
