// Stand-in for Minecraft, not the real program.
package net.minecraft.world.inventory;

import java.util.function.BiPredicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    static ContainerLevelAccess create(Level level, BlockPos pos) { return check -> check.test(level, pos); }

    boolean evaluate(BiPredicate<Level, BlockPos> check);
}
