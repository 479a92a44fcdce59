// Stand-in for Minecraft's packet listener marker (host stand-in).
package net.minecraft.network;

public interface PacketListener {
}
