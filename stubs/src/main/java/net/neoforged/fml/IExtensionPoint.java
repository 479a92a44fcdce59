// Stand-in for FML's extension point marker (e.g. the config screen factory).
package net.neoforged.fml;

public interface IExtensionPoint {
}
