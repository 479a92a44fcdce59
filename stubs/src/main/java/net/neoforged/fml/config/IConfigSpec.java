// Stand-in for FML's config specification marker.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
