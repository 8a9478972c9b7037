// Stand-in for NeoForge, not the real program.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.entity.*;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type,
            BiFunction<? super BE, C, T> provider) {
        capability.providers.computeIfAbsent(type, t -> new ArrayList<>()).add((BiFunction<BlockEntity, C, T>) provider);
    }
}
