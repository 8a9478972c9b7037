// Stand-in for NeoForge, not the real program.
package net.neoforged.fml;

public interface IExtensionPoint {
}
