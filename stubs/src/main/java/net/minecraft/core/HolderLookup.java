// Stand-in for Minecraft's registry lookup passed to (de)serialisation (host stand-in).
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
