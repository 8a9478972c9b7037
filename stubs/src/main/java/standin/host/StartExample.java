// Stand-in game host, not the real game: boots the mods, places the block named by args[0] and ticks it.
package standin.host;

import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class StartExample {
    public static void main(String[] args) {
        try {
            GameHost host = GameHost.boot();
            host.place(new BlockPos(0, 64, 0), Objects.requireNonNull(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(args[0])), "No block " + args[0]));
            host.tick(40);
            System.out.println("Start example done: placed " + args[0] + " at 0 64 0 and ran 40 ticks");
            System.exit(0);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }
}
