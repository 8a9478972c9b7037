// Stand-in game host: the start. Boots the mods as NeoForge would, places the block named by args[0] and ticks it.
package standin.host;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class StartExample {
    private StartExample() { }

    public static void main(String[] args) {
        try {
            GameHost host = GameHost.boot();
            host.resetWorld();
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(args[0]));
            if (block == null) {
                throw new IllegalArgumentException("No block " + args[0]);
            }
            host.place(new BlockPos(0, 64, 0), block);
            host.tick(40);
            System.out.println("Start example done: placed " + args[0] + " at 0 64 0 and ran 40 ticks");
            System.exit(0);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }
}
