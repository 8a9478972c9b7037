// Stand-in for NeoForge, not the real program (a game bus event).
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
}
