// Stand-in for NeoForge, not the real program: marks events posted on a mod's bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
