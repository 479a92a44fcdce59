// Stand-in for Minecraft's client-side game packet listener (host stand-in).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
