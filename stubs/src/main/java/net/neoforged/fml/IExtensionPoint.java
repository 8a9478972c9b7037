// Stand-in for NeoForge FML's IExtensionPoint, not the real program.
package net.neoforged.fml;

public interface IExtensionPoint {
}
