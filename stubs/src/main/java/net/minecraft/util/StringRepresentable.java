// Stand-in for Minecraft's "has a serialised name" interface (host stand-in).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
