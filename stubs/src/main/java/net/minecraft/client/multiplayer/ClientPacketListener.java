// Stand-in for the client connection: the tab list of the players on the integrated server (host stand-in).
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The entry of an online player, or null. */
    public PlayerInfo getPlayerInfo(UUID id) {
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server == null) {
            return null;
        }
        ServerPlayer sp = server.getPlayerList().getPlayer(id);
        return sp == null ? null : new PlayerInfo(sp.getGameProfile());
    }
}
