// Stand-in for NeoForge FML's FMLClientSetupEvent, not the real program.
package net.neoforged.fml.event.lifecycle;

import java.util.List;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent(List<Runnable> work) { super(work); }
}
