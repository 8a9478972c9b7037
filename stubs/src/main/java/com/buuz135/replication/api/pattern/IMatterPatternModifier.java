// Stand-in for Replication's pattern modifier, not the real mod.
package com.buuz135.replication.api.pattern;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface IMatterPatternModifier<T> {
    ModifierAction addPattern(Level level, T holder, ItemStack stack, float completion);

    void removePattern(Level level, T holder, ItemStack stack);

    record ModifierAction(MatterPattern pattern, boolean full) {
        public static ModifierAction canKeepAdding(MatterPattern pattern) {
            return new ModifierAction(pattern, false);
        }

        public static ModifierAction isFull(MatterPattern pattern) {
            return new ModifierAction(pattern, true);
        }
    }
}
