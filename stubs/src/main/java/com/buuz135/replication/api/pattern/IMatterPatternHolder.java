// Stand-in for Replication's pattern holder, not the real mod.
package com.buuz135.replication.api.pattern;

import java.util.List;
import net.minecraft.world.level.Level;

public interface IMatterPatternHolder<T> {
    int getPatternSlots(T holder);

    List<MatterPattern> getPatterns(Level level, T holder);
}
