// Stand-in for NeoForge FML's FMLCommonSetupEvent, not the real program.
package net.neoforged.fml.event.lifecycle;

import java.util.List;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent(List<Runnable> work) { super(work); }
}
