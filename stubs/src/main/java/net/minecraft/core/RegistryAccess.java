// Stand-in for Minecraft's access to all registries, handed to (de)serialisation (host stand-in).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
